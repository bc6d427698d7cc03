// Stand-in for the IDE platform's SdkAdditionalData.
package com.intellij.openapi.projectRoots;

public interface SdkAdditionalData {
}
