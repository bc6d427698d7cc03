// Stand-in for the IDE platform's WSL path helpers.
package com.intellij.execution.wsl;

import java.util.regex.Pattern;

public final class WslPath {
  private static final Pattern UNC_PATH = Pattern.compile("[\\\\/]{2}(wsl\\$|wsl\\.localhost)[\\\\/].*", Pattern.CASE_INSENSITIVE);

  public static boolean isWslUncPath(String path) {
    return UNC_PATH.matcher(path).matches();
  }
}
