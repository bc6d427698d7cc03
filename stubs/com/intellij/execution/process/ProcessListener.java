// Stand-in for the IDE platform's ProcessListener.
package com.intellij.execution.process;

import org.jetbrains.annotations.NotNull;

public interface ProcessListener {
  default void processTerminated(@NotNull ProcessEvent event) {
  }
}
