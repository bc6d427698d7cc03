/*
 * Checks which SDK data RubyWslRemoteSdkConfigurator accepts and what it builds. WSL remote data
 * is supported, and initSdk marks it available for new projects. buildRunner gives a RubyWSLRunner
 * bound to the supplied project, and buildSdkTransfer gives a RubyWSLRemoteTransfer. Any other
 * data is refused with specific exception types.
 */
package com.intellij.wsl.remote.ruby;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.wsl.WSLDistribution;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.wsl.remoteSdk.WSLCredentialsHolder;
import com.intellij.wsl.remoteSdk.WSLCredentialsType;

import org.jetbrains.plugins.ruby.remote.RubyRemoteSdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class RubyWslRemoteSdkConfiguratorTest {
  private final RubyWslRemoteSdkConfigurator myConfigurator = new RubyWslRemoteSdkConfigurator();

  @Test
  void recognisesAndSetsUpWslSdk() throws Exception {
    RubyRemoteSdkAdditionalData data =
      new RubyRemoteSdkAdditionalData(WSLCredentialsType.getInstance(), new WSLCredentialsHolder(new WSLDistribution("Test")));
    Sdk sdk = new Sdk("wsl", data);
    Project project = new Project() {};

    assertTrue(myConfigurator.supports(data));
    myConfigurator.initSdk(sdk);
    assertTrue(data.isAvailableForNewProjects());
    assertSame(project, assertInstanceOf(RubyWSLRunner.class, myConfigurator.buildRunner(data, () -> project)).getProject());
    assertInstanceOf(RubyWSLRemoteTransfer.class, myConfigurator.buildSdkTransfer(project, sdk));
  }

  @Test
  void rejectsSdksThatAreNotWsl() {
    // Remote data with an arbitrary credentials type and no holder, standing for a remote SDK that
    // is not WSL.
    RubyRemoteSdkAdditionalData otherRemote = new RubyRemoteSdkAdditionalData(new Object(), null);
    RubySdkAdditionalData local = new RubySdkAdditionalData();

    assertFalse(myConfigurator.supports(otherRemote));
    assertFalse(myConfigurator.supports(local));
    // Local data fails with a bare IllegalArgumentException. Remote data that is not WSL wraps a
    // ConfigurationException instead: inside an IllegalArgumentException from buildRunner, and
    // inside an ExecutionException from buildSdkTransfer.
    assertThrows(IllegalArgumentException.class, () -> myConfigurator.buildRunner(local, null));
    assertInstanceOf(ConfigurationException.class,
                     assertThrows(IllegalArgumentException.class, () -> myConfigurator.buildRunner(otherRemote, null)).getCause());
    assertInstanceOf(ConfigurationException.class,
                     assertThrows(ExecutionException.class, () -> myConfigurator.buildSdkTransfer(null, new Sdk("ssh", otherRemote))).getCause());
  }
}
