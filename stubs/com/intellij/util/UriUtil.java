// Stand-in for the IDE platform's UriUtil.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

public final class UriUtil {
  public static @NotNull String trimTrailingSlashes(@NotNull String path) {
    return path.replaceAll("/+$", "");
  }
}
