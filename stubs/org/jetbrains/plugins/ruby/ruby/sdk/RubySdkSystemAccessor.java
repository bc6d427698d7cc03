// Stand-in for the Ruby plug-in's access to an SDK's system.
package org.jetbrains.plugins.ruby.ruby.sdk;

import org.jetbrains.annotations.NotNull;

public final class RubySdkSystemAccessor {
  private final RubySdkAdditionalData myData;

  private RubySdkSystemAccessor(@NotNull RubySdkAdditionalData data) {
    myData = data;
  }

  public static @NotNull RubySdkSystemAccessor from(@NotNull RubySdkAdditionalData data) {
    return new RubySdkSystemAccessor(data);
  }
}
