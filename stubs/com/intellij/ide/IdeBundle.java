// Stand-in for the IDE platform's own messages: the platform's texts are not here, so a message is its key and params.
package com.intellij.ide;

import java.util.Arrays;

public final class IdeBundle {
  public static String message(String key, Object... params) {
    return key + " " + Arrays.toString(params);
  }
}
