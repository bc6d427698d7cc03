// Stand-in for the IDE platform's FileUtil.
package com.intellij.openapi.util.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class FileUtil {
  public static boolean isAncestor(@NotNull String ancestor, @NotNull String file, boolean strict) {
    Path ancestorPath = Path.of(ancestor).toAbsolutePath().normalize();
    Path filePath = Path.of(file).toAbsolutePath().normalize();
    return filePath.startsWith(ancestorPath) && !(strict && filePath.equals(ancestorPath));
  }

  public static boolean createDirectory(@NotNull File dir) {
    return dir.mkdirs() || dir.isDirectory();
  }

  public static @NotNull File createTempFile(@NotNull String prefix, String suffix) throws IOException {
    return File.createTempFile(prefix, suffix);
  }

  public static void writeToFile(@NotNull File file, @NotNull String text) throws IOException {
    Files.writeString(file.toPath(), text);
  }

  public static @NotNull String toSystemIndependentName(@NotNull String path) {
    return path.replace('\\', '/');
  }
}
