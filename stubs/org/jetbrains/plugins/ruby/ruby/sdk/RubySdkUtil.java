// Stand-in for the Ruby plug-in's SDK utilities: SDKs are never disposed here.
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.projectRoots.Sdk;

public final class RubySdkUtil {
  public static void checkIfRubySdkDisposed(Sdk sdk) {
  }
}
