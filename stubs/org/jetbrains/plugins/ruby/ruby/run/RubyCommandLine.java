// Stand-in for the Ruby plug-in's command line of a Ruby process.
package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.configurations.GeneralCommandLine;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;

public class RubyCommandLine extends GeneralCommandLine {
  private final @Nullable RubyCommandLineData myCommandLineData;
  private boolean myAskForSudo;
  private boolean myAllocatePty;

  public RubyCommandLine(@Nullable RubyCommandLineData commandLineData, List<String> command) {
    super(command);
    myCommandLineData = commandLineData;
  }

  public @Nullable RubyCommandLineData getCommandLineData() {
    return myCommandLineData;
  }

  public boolean isAskForSudo() {
    return myAskForSudo;
  }

  public void setAskForSudo(boolean askForSudo) {
    myAskForSudo = askForSudo;
  }

  public boolean isAllocatePty() {
    return myAllocatePty;
  }

  public void setAllocatePty(boolean allocatePty) {
    myAllocatePty = allocatePty;
  }

  public RubyCommandLine withBlockingRead(boolean blockingRead) {
    return this;
  }
}
