// Stand-in for the IDE platform's ContainerUtil.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ContainerUtil {
  public static <T> @NotNull List<T> concat(@NotNull List<? extends T> first, @NotNull List<? extends T> second) {
    List<T> result = new ArrayList<>(first);
    result.addAll(second);
    return result;
  }

  @SafeVarargs
  public static <T> @NotNull List<T> append(@NotNull List<? extends T> list, T @NotNull ... values) {
    return concat(list, Arrays.asList(values));
  }
}
