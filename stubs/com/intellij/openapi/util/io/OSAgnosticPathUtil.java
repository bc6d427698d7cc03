// Stand-in for the IDE platform's OSAgnosticPathUtil.
package com.intellij.openapi.util.io;

public final class OSAgnosticPathUtil {
  public static boolean isAbsoluteDosPath(String path) {
    return path.matches("[A-Za-z]:[\\\\/].*");
  }
}
