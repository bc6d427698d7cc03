// Stand-in for the IDE platform's SynchronizedClearableLazy: a value computed once, on first use.
package com.intellij.util.concurrency;

import java.util.function.Supplier;

/**
 * Never cleared here, unlike the platform class.
 */
public final class SynchronizedClearableLazy<T> implements Supplier<T> {
  private final Supplier<T> myInitializer;
  private T myValue;
  private boolean myComputed;

  public SynchronizedClearableLazy(Supplier<T> initializer) {
    myInitializer = initializer;
  }

  @Override
  public synchronized T get() {
    if (!myComputed) {
      myValue = myInitializer.get();
      myComputed = true;
    }
    return myValue;
  }
}
