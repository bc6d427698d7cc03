// Stand-in for the IDE platform's WSL sync file-name matcher.
package com.intellij.execution.wsl.sync;

import java.util.Collection;

public interface WslHashMatcher {
  boolean matches(String fileName);

  final class Factory {
    public static WslHashMatcher fullnames(Collection<String> names) {
      return names::contains;
    }

    public static WslHashMatcher extensions(Collection<String> extensions) {
      return fileName -> extensions.stream().anyMatch(extension -> fileName.endsWith("." + extension));
    }
  }
}
