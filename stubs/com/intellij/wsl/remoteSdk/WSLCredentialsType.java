// Stand-in for the IDE platform's WSL credentials type: the one connection type of SDKs in a WSL distribution.
package com.intellij.wsl.remoteSdk;

public final class WSLCredentialsType {
  private static final WSLCredentialsType ourInstance = new WSLCredentialsType();

  public static WSLCredentialsType getInstance() {
    return ourInstance;
  }
}
