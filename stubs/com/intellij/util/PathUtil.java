// Stand-in for the IDE platform's PathUtil.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

public final class PathUtil {
  public static @NotNull String getFileName(@NotNull String path) {
    return path.substring(path.lastIndexOf('/') + 1);
  }

  public static @NotNull String getParentPath(@NotNull String path) {
    return path.substring(0, Math.max(path.lastIndexOf('/'), 0));
  }
}
