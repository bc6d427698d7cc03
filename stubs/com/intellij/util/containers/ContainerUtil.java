// Stand-in for the IDE platform's ContainerUtil.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ContainerUtil {
  /**
   * Copies here; the platform's concat returns a read-only view.
   */
  public static <T> List<T> concat(List<? extends T> first, List<? extends T> second) {
    List<T> result = new ArrayList<>(first);
    result.addAll(second);
    return result;
  }

  @SafeVarargs
  public static <T> List<T> append(List<? extends T> list, T... values) {
    return concat(list, Arrays.asList(values));
  }
}
