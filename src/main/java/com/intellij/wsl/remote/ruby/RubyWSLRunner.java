/*
 * Runs Ruby processes inside a WSL distribution by adapting the local runner's command lines and
 * process handlers. Both process-creation paths first rewrite the command line and let the
 * distribution patch it, then have the superclass start it with blocking reads. The rewrite
 * translates the working directory to a WSL path, maps environment values through path mappings,
 * appends PATH to the guest's $PATH and hands sudo to the WSL options. The resulting handler is
 * also patched by the distribution, and when a dispatcher port is recorded it kills the matching
 * socket proxy on termination. The distribution's environment is computed on first request and
 * reused.
 */
package com.intellij.wsl.remote.ruby;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.wsl.WSLCommandLineOptions;
import com.intellij.execution.wsl.WSLDistribution;
import com.intellij.execution.wsl.WslPath;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.NioFiles;
import com.intellij.openapi.util.io.OSAgnosticPathUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.concurrency.SynchronizedClearableLazy;
import com.intellij.wsl.remoteSdk.WSLCredentialsHolder;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.remote.RubyRemoteSdkAdditionalData;
import org.jetbrains.plugins.ruby.remote.impl.RubyRemoteRunner;
import org.jetbrains.plugins.ruby.remote.impl.RubySshRemoteTransfer;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.run.ProjectAwareRubyRunner;
import org.jetbrains.plugins.ruby.ruby.run.RubyCommandLine;
import org.jetbrains.plugins.ruby.ruby.run.RubyLocalRunner;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;

public final class RubyWSLRunner extends RubyLocalRunner implements ProjectAwareRubyRunner {
  /**
   * Used to warn when a helper path cannot be translated to a WSL path.
   */
  private static final Logger LOG = Logger.getInstance(RubyWSLRunner.class);

  /**
   * Taken from the module at construction and replaceable through setProject; read when patching
   * command lines and building default mappings.
   */
  @Nullable
  private Project myProject;

  private final @NotNull WSLDistribution myDistribution;
  /**
   * A null environment from the distribution becomes an empty map, so getParentEnv never yields
   * null.
   */
  private final @NotNull Supplier<Map<String, String>> myParentEnvProvider;
  private final @NotNull RubyRemoteSdkAdditionalData myData;

  /**
   * The distribution comes from the SDK's WSL credentials; a ConfigurationException is rethrown
   * unchecked as IllegalArgumentException.
   */
  @NotNull
  public static RubyWSLRunner getRunner(final @NotNull RubyRemoteSdkAdditionalData data, final @Nullable Module module) {
    try {
      return new RubyWSLRunner(data, module, WSLCredentialsHolder.get(data).getDistribution());
    }
    catch (ConfigurationException e) {
      throw new IllegalArgumentException(e);
    }
  }

  RubyWSLRunner(@NotNull final RubyRemoteSdkAdditionalData data,
                @Nullable final Module module,
                @NotNull final WSLDistribution distribution) {
    super(module, data.getSdkSystemAccessor());
    myData = data;
    myProject = RModuleUtil.getInstance().getProject(module);
    myDistribution = distribution;
    // Evaluated under synchronization on the first get only, so the guest environment is queried
    // once.
    myParentEnvProvider = new SynchronizedClearableLazy<>(() -> {
      Map<String, String> env = myDistribution.getEnvironment();

      return env == null ? Collections.emptyMap() : env;
    });
  }

  @Override
  protected @NotNull ProcessHandler createConsoleProcessHandlerInner(@NotNull RubyCommandLine commandLine)
    throws ExecutionException {
    // The assignment inside the argument list matters: arguments are evaluated left to right, so
    // the patched command line is stored before the superclass call and both calls receive the
    // same patched instance.
    return patchProcessHandler(commandLine = patchCommandLine(commandLine),
                               super.createConsoleProcessHandlerInner(commandLine.withBlockingRead(true)));
  }

  @Override
  protected @NotNull ProcessHandler createProcessHandlerInner(final @NotNull RubyCommandLine commandLine,
                                                              final @Nullable String runnerId)
    throws ExecutionException {
    RubyCommandLine patchedCommandLine = patchCommandLine(commandLine);
    // Process creation by the superclass runs inside computeWithIoJob, with blocking read enabled
    // on the patched line as in the console path.
    ProcessHandler handler = RubyWslProgressUtilKt.computeWithIoJob(
      () -> super.createProcessHandlerInner(
        patchedCommandLine.withBlockingRead(true),
        runnerId));
    return patchProcessHandler(patchedCommandLine, handler);
  }

  private @NotNull ProcessHandler patchProcessHandler(final @NotNull RubyCommandLine commandLine,
                                                      final @NotNull ProcessHandler processHandler) {
    RubyCommandLineData commandLineData = commandLine.getCommandLineData();

    // A recorded dispatcher port names a socket proxy opened through findAvailableRemotePorts; it
    // is released once the process ends.
    Integer localPort = commandLineData == null ? null : commandLineData.getCopyableUserData(RubyCommandLineData.DISPATCHER_KEY);

    if (localPort != null) {
      processHandler.addProcessListener(new ProcessListener() {
        @Override
        public void processTerminated(@NotNull ProcessEvent event) {
          // killProxy is posted with invokeLater rather than run directly on the thread that
          // reports termination.
          ApplicationManager.getApplication().invokeLater(() -> RubyWslSocketProxyManager.getInstance().killProxy(localPort));
        }
      });
    }

    return myDistribution.patchProcessHandler(commandLine, processHandler);
  }

  private @NotNull RubyCommandLine patchCommandLine(final @NotNull RubyCommandLine commandLine) throws ExecutionException {
    File workDirectory = commandLine.getWorkDirectory();
    String remoteWorkingDir = null;
    // Relative directories are kept with forward slashes, e.g. "app\lib" becomes "app/lib";
    // DOS-absolute or WSL UNC paths are translated by the distribution.
    if (workDirectory != null) {
      String workDirectoryPath = workDirectory.getPath();
      if (!OSAgnosticPathUtil.isAbsoluteDosPath(workDirectoryPath) && !WslPath.isWslUncPath(workDirectoryPath)) {
        remoteWorkingDir = FileUtil.toSystemIndependentName(workDirectoryPath);
      }
      else {
        remoteWorkingDir = myDistribution.getWslPath(workDirectory.toPath().toAbsolutePath());
      }
      // The local directory is cleared so only the remote one, passed through WSL options,
      // applies.
      commandLine.setWorkDirectory((File)null);
    }
    // Removed before the remaining values are mapped, so it is not rewritten or forwarded from
    // here.
    commandLine.getEnvironment().remove("SPRING_TMP_PATH");
    
    // A null base means the mappings start from the remote defaults alone.
    PathMappingSettings mappingSettings = addDefaultMappings(null);

    for (Map.Entry<String, String> entry : commandLine.getEnvironment().entrySet()) {
      String currentValue = entry.getValue();

      String newValue;

      if ("PATH".equals(entry.getKey())){
        // PATH is not mapped; e.g. "/opt/bin" becomes "$PATH:/opt/bin", so the guest's own PATH is
        // expanded first and searched before it.
        newValue = "$PATH:" + entry.getValue();
      } else {
        newValue = mapEnvValue(mappingSettings, currentValue);
      }
      // Values are replaced in place through the entry, which is allowed during iteration; keys
      // stay unchanged.
      entry.setValue(newValue);
    }

    boolean askForSudo = commandLine.isAskForSudo();

    // The flag is cleared on the command line and passed to the WSL options instead, so elevation
    // is requested inside the distribution.
    commandLine.setAskForSudo(false);


    // A PTY command that would start with no parent environment is given the console environment
    // type instead.
    if (commandLine.isAllocatePty() &&
        commandLine.getParentEnvironmentType() == GeneralCommandLine.ParentEnvironmentType.NONE) {

      commandLine.withParentEnvironmentType(GeneralCommandLine.ParentEnvironmentType.CONSOLE);
    }

    return myDistribution.patchCommandLine(commandLine,
                                           myProject, new WSLCommandLineOptions()
                                      .setRemoteWorkingDirectory(remoteWorkingDir)
                                      .setSudo(askForSudo));
  }

  /**
   * Tries the path mappings first; if they leave the value unchanged, the value is parsed as a
   * local path and translated by the distribution. When the value is not a valid path or has no
   * WSL form, the mapped (here unchanged) string is returned.
   */
  private @NotNull String mapEnvValue(@NotNull PathMappingSettings mappingSettings, @NotNull String currentValue) {
    String newValue = mappingSettings.convertToRemote(currentValue);

    if (StringUtil.equals(currentValue, newValue)) {
      Path path = NioFiles.toPath(currentValue);

      if (path != null) {
        String wslPath = myDistribution.getWslPath(path);

        if (wslPath != null) {
          return wslPath;
        }
      }
    }

    return newValue;
  }

  @Override
  public @Nullable Project getProject() {
    return myProject;
  }

  @Override
  public void setProject(@Nullable Project project) {
    myProject = project;
  }

  @Override
  public @NotNull PathMappingSettings addDefaultMappings(@Nullable PathMappingSettings pathMappings) {
    // Order of sources: remote SDK defaults first, then helper directories translated to WSL
    // paths, then the SDK's own mappings added last.
    PathMappingSettings newMappingSettings = RubyRemoteRunner.addDefaultRemoteMappings(pathMappings, myProject, myData);

    for (String helperPath : RubySshRemoteTransfer.getHelpersPaths()) {
      String wslPath = myDistribution.getWslPath(Path.of(helperPath));

      if (wslPath != null) {
        newMappingSettings.addMapping(helperPath, wslPath);
      }
      else {
        LOG.warn("Unable to map path: " + helperPath);
      }
    }
    newMappingSettings.addAll(myData.getPathMappings());

    return newMappingSettings;
  }

  @Override
  protected int @NotNull [] findAvailableRemotePorts(final int @NotNull [] localPorts) {
    int[] remotePorts = localPorts.clone();

    // Only index 1 is replaced, by the ingress port of a proxy for that local port; the other
    // ports are copied unchanged. The array needs at least two entries.
    remotePorts[1] = RubyWslSocketProxyManager.getInstance().getProxy(myDistribution, localPorts[1]).getWslIngressPort();

    return remotePorts;
  }

  @Override
  public @NotNull String toSystemDependentName(final @NotNull String path, final @NotNull PathMappingSettings pathMappings) {
    // Uses only the given mappings, without the distribution fallback that mapEnvValue applies.
    return pathMappings.convertToRemote(path);
  }

  @Override
  public @NotNull Map<String, String> getParentEnv() {
    // The first lookup runs inside computeWithIoJob; later calls return the cached map.
    return RubyWslProgressUtilKt.computeWithIoJob(myParentEnvProvider::get);
  }

  @Override
  protected @NotNull String getLinuxShellCommand() {
    // Shell used for Linux commands inside the distribution.
    return "bash";
  }
}
