// Stand-in for the IDE platform's options of a command run in a WSL distribution.
package com.intellij.execution.wsl;

import org.jetbrains.annotations.Nullable;

public class WSLCommandLineOptions {
  private @Nullable String myRemoteWorkingDirectory;
  private boolean mySudo;

  public WSLCommandLineOptions setRemoteWorkingDirectory(@Nullable String remoteWorkingDirectory) {
    myRemoteWorkingDirectory = remoteWorkingDirectory;
    return this;
  }

  public @Nullable String getRemoteWorkingDirectory() {
    return myRemoteWorkingDirectory;
  }

  public WSLCommandLineOptions setSudo(boolean sudo) {
    mySudo = sudo;
    return this;
  }

  public boolean isSudo() {
    return mySudo;
  }
}
