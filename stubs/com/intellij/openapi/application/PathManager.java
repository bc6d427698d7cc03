// Stand-in for the IDE platform's PathManager: the system path is the ide.system.path property, else a temp folder.
package com.intellij.openapi.application;

import java.nio.file.Path;

public final class PathManager {
  public static String getSystemPath() {
    return System.getProperty("ide.system.path", Path.of(System.getProperty("java.io.tmpdir"), "ide-system").toString());
  }
}
