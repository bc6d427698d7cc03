// Stand-in for the IDE platform's WSL sync filters: a file name is OK when no exclude matches it.
package com.intellij.execution.wsl.sync;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class WslHashFilters {
  private final List<WslHashMatcher> myExcludes;

  private WslHashFilters(@NotNull List<WslHashMatcher> excludes) {
    myExcludes = excludes;
  }

  public boolean isFileNameOk(@NotNull String fileName) {
    return myExcludes.stream().noneMatch(matcher -> matcher.matches(fileName));
  }

  public static final class WslHashFiltersBuilder {
    private final List<WslHashMatcher> myExcludes = new ArrayList<>();

    public @NotNull WslHashFiltersBuilder exclude(@NotNull WslHashMatcher matcher) {
      myExcludes.add(matcher);
      return this;
    }

    public @NotNull WslHashFilters build() {
      return new WslHashFilters(List.copyOf(myExcludes));
    }
  }
}
