// Stand-in for the IDE platform's PathUtil.
package com.intellij.util;

/**
 * Only '/' splits here; the platform's PathUtil also splits at '\\'.
 */
public final class PathUtil {
  public static String getFileName(String path) {
    return path.substring(path.lastIndexOf('/') + 1);
  }

  public static String getParentPath(String path) {
    return path.substring(0, Math.max(path.lastIndexOf('/'), 0));
  }
}
