// Stand-in for the IDE platform's Strings.
package com.intellij.openapi.util.text;

import java.util.Collection;

public final class Strings {
  public static String join(Collection<String> strings, String separator) {
    return String.join(separator, strings);
  }
}
