// Stand-in for the Ruby plug-in's remote SDK data: connection type, credentials and path mappings.
package org.jetbrains.plugins.ruby.remote;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.Consumer;
import com.intellij.util.PathMappingSettings;
import com.intellij.wsl.remoteSdk.WSLCredentialsHolder;

import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkSystemAccessor;

public class RubyRemoteSdkAdditionalData extends RubySdkAdditionalData {
  private final Object myRemoteConnectionType;
  private final WSLCredentialsHolder myCredentials;
  private final PathMappingSettings myPathMappings = new PathMappingSettings();
  private boolean myAvailableForNewProjects;

  public RubyRemoteSdkAdditionalData(Object remoteConnectionType, @Nullable WSLCredentialsHolder credentials) {
    myRemoteConnectionType = remoteConnectionType;
    myCredentials = credentials;
  }

  public Object getRemoteConnectionType() {
    return myRemoteConnectionType;
  }

  public WSLCredentialsHolder getCredentials() {
    return myCredentials;
  }

  public PathMappingSettings getPathMappings() {
    return myPathMappings;
  }

  public boolean isAvailableForNewProjects() {
    return myAvailableForNewProjects;
  }

  public void setAvailableForNewProjects(boolean availableForNewProjects) {
    myAvailableForNewProjects = availableForNewProjects;
  }

  public RubySdkSystemAccessor getSdkSystemAccessor() {
    return RubySdkSystemAccessor.from(this);
  }

  public static RubyRemoteSdkAdditionalData notNullFrom(Sdk sdk) {
    return (RubyRemoteSdkAdditionalData)Objects.requireNonNull(sdk.getSdkAdditionalData());
  }

  public static void modifyRemote(Sdk sdk, Consumer<RubyRemoteSdkAdditionalData> modifier) {
    modifier.consume(notNullFrom(sdk));
  }

  public static String getLocalGemsRootPath(Sdk sdk) {
    return Path.of(PathManager.getSystemPath(), "ruby_remote_gems", sdk.getName()).toString();
  }
}
