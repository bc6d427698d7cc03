// Stand-in for the IDE platform's ProcessEvent.
package com.intellij.execution.process;

public class ProcessEvent {
  /**
   * Both arguments are ignored, unlike the platform's event, which keeps the handler and exit
   * code.
   */
  public ProcessEvent(ProcessHandler handler, int exitCode) {
  }
}
