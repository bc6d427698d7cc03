// Stand-in for the IDE platform's WSL sync file-name matcher.
package com.intellij.execution.wsl.sync;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public interface WslHashMatcher {
  boolean matches(@NotNull String fileName);

  final class Factory {
    public static @NotNull WslHashMatcher fullnames(@NotNull Collection<String> names) {
      return names::contains;
    }

    public static @NotNull WslHashMatcher extensions(@NotNull Collection<String> extensions) {
      return fileName -> extensions.stream().anyMatch(extension -> fileName.endsWith("." + extension));
    }
  }
}
