// Stand-in for the IDE platform's ObjectUtils.
package com.intellij.util;

public final class ObjectUtils {
  public static <T> T coalesce(T first, T second) {
    return first != null ? first : second;
  }
}
