// Stand-in for the IDE platform's FileUtil.
package com.intellij.openapi.util.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FileUtil {
  public static boolean isAncestor(String ancestor, String file, boolean strict) {
    Path ancestorPath = Path.of(ancestor).toAbsolutePath().normalize();
    Path filePath = Path.of(file).toAbsolutePath().normalize();
    return filePath.startsWith(ancestorPath) && !(strict && filePath.equals(ancestorPath));
  }

  public static boolean createDirectory(File dir) {
    return dir.mkdirs() || dir.isDirectory();
  }

  public static File createTempFile(String prefix, String suffix) throws IOException {
    return File.createTempFile(prefix, suffix);
  }

  /**
   * No parent folders are made here, unlike the platform's writeToFile.
   */
  public static void writeToFile(File file, String text) throws IOException {
    Files.writeString(file.toPath(), text);
  }

  public static String toSystemIndependentName(String path) {
    return path.replace('\\', '/');
  }
}
