// Stand-in for the Ruby plug-in's remote runner: the default mappings of a remote run.
package org.jetbrains.plugins.ruby.remote.impl;

import com.intellij.openapi.project.Project;
import com.intellij.util.PathMappingSettings;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.remote.RubyRemoteSdkAdditionalData;

public final class RubyRemoteRunner {
  public static PathMappingSettings addDefaultRemoteMappings(@Nullable PathMappingSettings settings, @Nullable Project project,
                                                             RubyRemoteSdkAdditionalData data) {
    return new PathMappingSettings(settings == null ? null : settings.getPathMappings());
  }
}
