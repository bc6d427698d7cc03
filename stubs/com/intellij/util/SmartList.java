// Stand-in for the IDE platform's SmartList.
package com.intellij.util;

import java.util.ArrayList;

public class SmartList<E> extends ArrayList<E> {
  public SmartList(E element) {
    add(element);
  }
}
