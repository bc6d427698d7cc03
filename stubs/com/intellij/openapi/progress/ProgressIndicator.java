// Stand-in for the IDE platform's ProgressIndicator.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  void setIndeterminate(boolean indeterminate);

  void setText2(String text);

  void setFraction(double fraction);

  boolean isCanceled();

  void cancel();
}
