// Stand-in for the Ruby plug-in's configurator of remote SDKs.
package org.jetbrains.plugins.ruby.remote.impl;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.util.PathMappingSettings;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.remote.RubyRemoteSdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.run.RubyAbstractRunner;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkConfigurationException;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkTransfer;

public abstract class RubyRemoteSdkConfigurator {
  public abstract boolean supports(SdkAdditionalData sdkAdditionalData);

  public abstract RubyAbstractRunner buildRunner(RubySdkAdditionalData data, @Nullable Module module);

  public abstract RubySdkTransfer buildSdkTransfer(@Nullable Project project, Sdk sdk) throws ExecutionException;

  public abstract boolean supportsGenericCoverageRunning();

  public abstract String getHost(SdkAdditionalData sdkAdditionalData);

  public void initSdk(Sdk sdk) throws RubySdkConfigurationException {
    initPathMappings(sdk);
  }

  public static void initPathMappings(Sdk sdk) {
    List<PathMappingSettings.PathMapping> mappings = RubyRemoteSdkAdditionalData.notNullFrom(sdk).getPathMappings().getPathMappings();
    List<String> remoteRoots = mappings.stream().map(PathMappingSettings.PathMapping::getRemoteRoot).filter(root -> !root.isEmpty()).toList();
    mappings.clear();
    String gemsRoot = RubyRemoteSdkAdditionalData.getLocalGemsRootPath(sdk);
    remoteRoots.forEach(root -> mappings.add(new PathMappingSettings.PathMapping(gemsRoot + root, root)));
  }
}
