/*
 * Connects WSL-backed Ruby SDKs to the remote SDK machinery. It claims remote SDK data whose
 * connection type is the WSL credentials type. It then builds a RubyWSLRunner to run processes and
 * a RubyWSLRemoteTransfer for transfers, and marks initialized SDKs as available for new projects.
 * Generic coverage running is turned off, and the loopback address is reported as the host.
 */
package com.intellij.wsl.remote.ruby;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.wsl.remoteSdk.WSLCredentialsType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.remote.RubyRemoteSdkAdditionalData;
import org.jetbrains.plugins.ruby.remote.impl.RubyRemoteSdkConfigurator;
import org.jetbrains.plugins.ruby.ruby.run.RubyAbstractRunner;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkConfigurationException;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkTransfer;

final class RubyWslRemoteSdkConfigurator extends RubyRemoteSdkConfigurator {

  @Override
  public boolean supports(@NotNull SdkAdditionalData sdkAdditionalData) {
    // Both checks are needed: plain local SDK data fails the instanceof test, and remote data over
    // other connection types fails the comparison.
    return sdkAdditionalData instanceof RubyRemoteSdkAdditionalData &&
           ((RubyRemoteSdkAdditionalData)sdkAdditionalData).getRemoteConnectionType() == WSLCredentialsType.getInstance();
  }

  @Override
  public @NotNull RubyAbstractRunner buildRunner(final @NotNull RubySdkAdditionalData data, final @Nullable Module module) {
    // Only remote SDK data carries the WSL credentials the runner needs; anything else is
    // rejected.
    if (!(data instanceof RubyRemoteSdkAdditionalData)) {
      throw new IllegalArgumentException("Got non-remote sdk data: " + data);
    }
    return RubyWSLRunner.getRunner((RubyRemoteSdkAdditionalData)data, module);
  }

  @Override
  public @NotNull RubySdkTransfer buildSdkTransfer(@Nullable Project project, final @NotNull Sdk sdk) throws ExecutionException {
    try {
      return new RubyWSLRemoteTransfer(RubyRemoteSdkAdditionalData.notNullFrom(sdk));
    }
    catch (ConfigurationException e) {
      // A configuration failure while reading the SDK's remote data is rethrown as
      // ExecutionException to fit this method's signature.
      throw new ExecutionException(e);
    }
  }

  @Override
  public void initSdk(@NotNull Sdk sdk) throws RubySdkConfigurationException {
    super.initSdk(sdk);
    // Runs after the base initialization, then sets the flag on the SDK's remote data.
    RubyRemoteSdkAdditionalData.modifyRemote(sdk, rData -> rData.setAvailableForNewProjects(true));
  }

  @Override
  public boolean supportsGenericCoverageRunning() {
    return false;
  }

  @Override
  public @NotNull String getHost(@NotNull SdkAdditionalData sdkAdditionalData) {
    // Loopback is returned whatever the SDK data holds.
    return "127.0.0.1";
  }

}
