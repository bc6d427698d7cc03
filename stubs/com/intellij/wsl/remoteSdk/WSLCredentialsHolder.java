// Stand-in for the IDE platform's WSL credentials: the distribution that a remote SDK lives in.
package com.intellij.wsl.remoteSdk;

import com.intellij.execution.wsl.WSLDistribution;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.projectRoots.SdkAdditionalData;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.remote.RubyRemoteSdkAdditionalData;

public final class WSLCredentialsHolder {
  private final WSLDistribution myDistribution;

  public WSLCredentialsHolder(WSLDistribution distribution) {
    myDistribution = distribution;
  }

  public WSLDistribution getDistribution() {
    return myDistribution;
  }

  public static WSLCredentialsHolder get(@Nullable SdkAdditionalData data) throws ConfigurationException {
    if (data instanceof RubyRemoteSdkAdditionalData remoteData &&
        remoteData.getRemoteConnectionType() == WSLCredentialsType.getInstance()) {
      return remoteData.getCredentials();
    }
    throw new ConfigurationException("Not a WSL SDK: " + data);
  }

  public static @Nullable WSLDistribution getDistribution(@Nullable SdkAdditionalData data) {
    try {
      return get(data).getDistribution();
    }
    catch (ConfigurationException e) {
      return null;
    }
  }
}
