// Stand-in for the IDE platform's NioFiles.
package com.intellij.openapi.util.io;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

public final class NioFiles {
  public static @Nullable Path toPath(@Nullable String path) {
    try {
      return path == null ? null : Path.of(path);
    }
    catch (InvalidPathException e) {
      return null;
    }
  }
}
