// Stand-in for the IDE platform's base progress indicator: keeps whether it is canceled and passes a cancel on to its delegates.
package com.intellij.openapi.progress.util;

import com.intellij.openapi.wm.ex.ProgressIndicatorEx;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AbstractProgressIndicatorExBase implements ProgressIndicatorEx {
  private final List<ProgressIndicatorEx> myDelegates = new CopyOnWriteArrayList<>();
  private volatile boolean myCanceled;

  @Override
  public void addStateDelegate(ProgressIndicatorEx delegate) {
    myDelegates.add(delegate);
  }

  /**
   * Dropped here; the platform stores it and passes it to delegates.
   */
  @Override
  public void setIndeterminate(boolean indeterminate) {
  }

  @Override
  public void setText2(String text) {
  }

  @Override
  public void setFraction(double fraction) {
  }

  @Override
  public boolean isCanceled() {
    return myCanceled;
  }

  @Override
  public void cancel() {
    myCanceled = true;
    myDelegates.forEach(ProgressIndicatorEx::cancel);
  }
}
