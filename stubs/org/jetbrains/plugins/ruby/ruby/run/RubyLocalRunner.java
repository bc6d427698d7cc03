// Stand-in for the Ruby plug-in's local runner: starts command lines on this machine.
package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.module.Module;
import com.intellij.util.PathMappingSettings;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkSystemAccessor;

public class RubyLocalRunner extends RubyAbstractRunner {
  public RubyLocalRunner(@Nullable Module module, @NotNull RubySdkSystemAccessor systemAccessor) {
  }

  protected @NotNull ProcessHandler createProcessHandlerInner(@NotNull RubyCommandLine commandLine, @Nullable String runnerId)
    throws ExecutionException {
    return new ProcessHandler(commandLine.createProcess());
  }

  protected @NotNull ProcessHandler createConsoleProcessHandlerInner(@NotNull RubyCommandLine commandLine) throws ExecutionException {
    return new ProcessHandler(commandLine.createProcess());
  }

  public @NotNull PathMappingSettings addDefaultMappings(@Nullable PathMappingSettings pathMappings) {
    return new PathMappingSettings(pathMappings == null ? null : pathMappings.getPathMappings());
  }

  protected int @NotNull [] findAvailableRemotePorts(int @NotNull [] localPorts) {
    return localPorts;
  }

  public @NotNull String toSystemDependentName(@NotNull String path, @NotNull PathMappingSettings pathMappings) {
    return path;
  }

  public @NotNull Map<String, String> getParentEnv() {
    return System.getenv();
  }

  protected @NotNull String getLinuxShellCommand() {
    return "sh";
  }
}
