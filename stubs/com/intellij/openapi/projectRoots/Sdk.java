// Stand-in for the IDE platform's Sdk: a name and its additional data.
package com.intellij.openapi.projectRoots;

import org.jetbrains.annotations.Nullable;

public final class Sdk {
  private final String myName;
  private final SdkAdditionalData myAdditionalData;

  public Sdk(String name, @Nullable SdkAdditionalData additionalData) {
    myName = name;
    myAdditionalData = additionalData;
  }

  public String getName() {
    return myName;
  }

  public @Nullable SdkAdditionalData getSdkAdditionalData() {
    return myAdditionalData;
  }
}
