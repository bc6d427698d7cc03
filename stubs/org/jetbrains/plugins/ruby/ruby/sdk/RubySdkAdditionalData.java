// Stand-in for the Ruby plug-in's SDK data.
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;

import org.jetbrains.annotations.Nullable;

public class RubySdkAdditionalData implements SdkAdditionalData {
  public static @Nullable RubySdkAdditionalData from(@Nullable Sdk sdk) {
    return sdk != null && sdk.getSdkAdditionalData() instanceof RubySdkAdditionalData data ? data : null;
  }
}
