// Stand-in for the IDE platform's ProcessHandler: wraps a started Process and tells its listeners when it ends.
package com.intellij.execution.process;

public class ProcessHandler {
  private final Process myProcess;
  private volatile boolean myDestroyed;

  public ProcessHandler(Process process) {
    myProcess = process;
  }

  public Process getProcess() {
    return myProcess;
  }

  public void addProcessListener(ProcessListener listener) {
    myProcess.onExit().thenRun(() -> listener.processTerminated(new ProcessEvent(this, myProcess.exitValue())));
  }

  public void destroyProcess() {
    myDestroyed = true;
    myProcess.descendants().forEach(ProcessHandle::destroy);
    myProcess.destroy();
  }

  public boolean isProcessDestroyed() {
    return myDestroyed;
  }
}
