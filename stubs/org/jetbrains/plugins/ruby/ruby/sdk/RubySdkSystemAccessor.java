// Stand-in for the Ruby plug-in's access to an SDK's system.
package org.jetbrains.plugins.ruby.ruby.sdk;

public final class RubySdkSystemAccessor {
  public static RubySdkSystemAccessor from(RubySdkAdditionalData data) {
    return new RubySdkSystemAccessor();
  }
}
