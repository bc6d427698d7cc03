// Stand-in for the IDE platform's StringUtil.
package com.intellij.openapi.util.text;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public final class StringUtil {
  public static boolean isEmpty(@Nullable String text) {
    return text == null || text.isEmpty();
  }

  public static boolean equals(@Nullable String first, @Nullable String second) {
    return Objects.equals(first, second);
  }
}
