// Stand-in for the IDE platform's own messages: the platform's texts are not here, so a message is its key and params.
package com.intellij.ide;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public final class IdeBundle {
  public static @NotNull String message(@NotNull String key, Object @NotNull ... params) {
    return key + " " + Arrays.toString(params);
  }
}
