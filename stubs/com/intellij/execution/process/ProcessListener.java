// Stand-in for the IDE platform's ProcessListener.
package com.intellij.execution.process;

public interface ProcessListener {
  /**
   * Only termination is reported in this stub. The platform listener also gets start and text
   * events.
   */
  default void processTerminated(ProcessEvent event) {
  }
}
