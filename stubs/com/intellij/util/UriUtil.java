// Stand-in for the IDE platform's UriUtil.
package com.intellij.util;

public final class UriUtil {
  public static String trimTrailingSlashes(String path) {
    return path.replaceAll("/+$", "");
  }
}
