// Stand-in for the IDE platform's OSAgnosticPathUtil.
package com.intellij.openapi.util.io;

import org.jetbrains.annotations.NotNull;

public final class OSAgnosticPathUtil {
  public static boolean isAbsoluteDosPath(@NotNull String path) {
    return path.matches("[A-Za-z]:[\\\\/].*");
  }
}
