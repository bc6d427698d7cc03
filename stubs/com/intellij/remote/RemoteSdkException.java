// Stand-in for the IDE platform's RemoteSdkException.
package com.intellij.remote;

public class RemoteSdkException extends Exception {
  public RemoteSdkException(String message, Throwable cause) {
    super(message, cause);
  }
}
