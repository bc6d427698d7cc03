// Stand-in for the Ruby plug-in's local runner: starts command lines on this machine.
package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.module.Module;
import com.intellij.util.PathMappingSettings;

import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkSystemAccessor;

public class RubyLocalRunner extends RubyAbstractRunner {
  public RubyLocalRunner(@Nullable Module module, RubySdkSystemAccessor systemAccessor) {
  }

  protected ProcessHandler createProcessHandlerInner(RubyCommandLine commandLine, @Nullable String runnerId)
    throws ExecutionException {
    return new ProcessHandler(commandLine.createProcess());
  }

  protected ProcessHandler createConsoleProcessHandlerInner(RubyCommandLine commandLine) throws ExecutionException {
    return new ProcessHandler(commandLine.createProcess());
  }

  public PathMappingSettings addDefaultMappings(@Nullable PathMappingSettings pathMappings) {
    return new PathMappingSettings(pathMappings == null ? null : pathMappings.getPathMappings());
  }

  protected int[] findAvailableRemotePorts(int[] localPorts) {
    return localPorts;
  }

  public String toSystemDependentName(String path, PathMappingSettings pathMappings) {
    return path;
  }

  public Map<String, String> getParentEnv() {
    return System.getenv();
  }

  protected String getLinuxShellCommand() {
    return "sh";
  }
}
