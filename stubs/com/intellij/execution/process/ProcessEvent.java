// Stand-in for the IDE platform's ProcessEvent.
package com.intellij.execution.process;

import org.jetbrains.annotations.NotNull;

public class ProcessEvent {
  private final int myExitCode;

  public ProcessEvent(@NotNull ProcessHandler handler, int exitCode) {
    myExitCode = exitCode;
  }

  public int getExitCode() {
    return myExitCode;
  }
}
