// Stand-in for the IDE platform's WSL credentials contribution of a language.
package com.intellij.wsl.remoteSdk;

public abstract class WSLCredentialsContribution<T> {
  public abstract T getLanguageContribution();
}
