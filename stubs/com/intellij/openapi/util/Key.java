// Stand-in for the IDE platform's Key of user data.
package com.intellij.openapi.util;

public final class Key<T> {
  public static <T> Key<T> create(String name) {
    // The name is ignored here, unlike the platform's Key.
    return new Key<>();
  }
}
