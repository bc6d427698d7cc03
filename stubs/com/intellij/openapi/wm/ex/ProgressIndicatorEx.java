// Stand-in for the IDE platform's ProgressIndicatorEx: an indicator that passes its state on to delegates.
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.progress.ProgressIndicator;

import org.jetbrains.annotations.NotNull;

public interface ProgressIndicatorEx extends ProgressIndicator {
  void addStateDelegate(@NotNull ProgressIndicatorEx delegate);
}
