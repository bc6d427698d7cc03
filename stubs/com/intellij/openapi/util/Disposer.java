// Stand-in for the IDE platform's Disposer: a tree of disposables, children disposed before their parent.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Children are disposed in registration order here, while the platform's Disposer disposes them in
 * reverse order.
 */
public final class Disposer {
  private static final Map<Disposable, List<Disposable>> ourChildren = new IdentityHashMap<>();
  private static final Map<Disposable, Disposable> ourParents = new IdentityHashMap<>();

  public static synchronized void register(Disposable parent, Disposable child) {
    ourChildren.computeIfAbsent(parent, p -> new ArrayList<>()).add(child);
    ourParents.put(child, parent);
  }

  public static void dispose(Disposable disposable) {
    List<Disposable> children;
    synchronized (Disposer.class) {
      children = ourChildren.remove(disposable);
      Disposable parent = ourParents.remove(disposable);
      if (parent != null) {
        ourChildren.getOrDefault(parent, new ArrayList<>()).remove(disposable);
      }
    }
    if (children != null) {
      for (Disposable child : List.copyOf(children)) {
        dispose(child);
      }
    }
    disposable.dispose();
  }
}
