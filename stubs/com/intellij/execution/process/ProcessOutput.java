// Stand-in for the IDE platform's ProcessOutput: what a finished process printed, and how it ended.
package com.intellij.execution.process;

import java.util.List;

public class ProcessOutput {
  private final String myStdout;
  private final String myStderr;
  private final int myExitCode;
  private final boolean myTimeout;
  private final boolean myCancelled;

  public ProcessOutput(String stdout, String stderr, int exitCode, boolean timeout, boolean cancelled) {
    myStdout = stdout;
    myStderr = stderr;
    myExitCode = exitCode;
    myTimeout = timeout;
    myCancelled = cancelled;
  }

  public String getStdout() {
    return myStdout;
  }

  public String getStderr() {
    return myStderr;
  }

  public int getExitCode() {
    return myExitCode;
  }

  public boolean isTimeout() {
    return myTimeout;
  }

  public boolean isCancelled() {
    return myCancelled;
  }

  public List<String> getStdoutLines(boolean excludeEmptyLines) {
    return myStdout.lines().filter(line -> !excludeEmptyLines || !line.isEmpty()).toList();
  }
}
