// Stand-in for the IDE platform's Registry: a key is the boolean system property of that name.
package com.intellij.openapi.util.registry;

public final class Registry {
  public static boolean is(String key) {
    return Boolean.getBoolean(key);
  }
}
