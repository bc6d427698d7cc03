// Stand-in for the IDE platform's Registry: a key is the boolean system property of that name.
package com.intellij.openapi.util.registry;

import org.jetbrains.annotations.NotNull;

public final class Registry {
  public static boolean is(@NotNull String key) {
    return Boolean.getBoolean(key);
  }
}
