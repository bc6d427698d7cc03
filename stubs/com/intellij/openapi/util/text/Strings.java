// Stand-in for the IDE platform's Strings.
package com.intellij.openapi.util.text;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public final class Strings {
  public static @NotNull String join(@NotNull Collection<String> strings, @NotNull String separator) {
    return String.join(separator, strings);
  }
}
