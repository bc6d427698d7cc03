// Stand-in for the IDE platform's WSL sync filters: a file name is OK when no exclude matches it.
package com.intellij.execution.wsl.sync;

import java.util.ArrayList;
import java.util.List;

public final class WslHashFilters {
  private final List<WslHashMatcher> myExcludes;

  private WslHashFilters(List<WslHashMatcher> excludes) {
    myExcludes = excludes;
  }

  public boolean isFileNameOk(String fileName) {
    return myExcludes.stream().noneMatch(matcher -> matcher.matches(fileName));
  }

  public static final class WslHashFiltersBuilder {
    private final List<WslHashMatcher> myExcludes = new ArrayList<>();

    public WslHashFiltersBuilder exclude(WslHashMatcher matcher) {
      myExcludes.add(matcher);
      return this;
    }

    public WslHashFilters build() {
      return new WslHashFilters(List.copyOf(myExcludes));
    }
  }
}
