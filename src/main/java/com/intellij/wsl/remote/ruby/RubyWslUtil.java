/*
 * Runs bundled helper scripts inside a WSL distribution and writes temporary files whose paths the
 * distribution can use. Both public methods turn a Windows path into a WSL path through toWslPath,
 * which throws ExecutionException when no conversion is returned. executeHelperScript then runs
 * the script with sh and treats a non-zero exit, a timeout or a cancellation as failure.
 */
package com.intellij.wsl.remote.ruby;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.wsl.WSLCommandLineOptions;
import com.intellij.execution.wsl.WSLDistribution;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.RubyUtil;

public final class RubyWslUtil {
  public static final Logger LOG = Logger.getInstance(RubyWslUtil.class);

  private RubyWslUtil() { }

  /**
   * <p>Executes a helper script inside the WSL distribution</p>
   *
   * <p>To locate the script it uses
   * {@link RubyUtil#getScriptFullPath(String)}
   * so make sure you use proper {@code scriptRelativePath}
   *
   * @param distro distribution
   * @param processConsumer process listener
   * @param scriptRelativePath script to execute
   * @param scriptArgs script arguments
   * @return process output
   * @throws ExecutionException if script was not found or if script returned non zero result code
   * @see RubyUtil#getScriptFullPath(String)
   */
  public static @NotNull ProcessOutput executeHelperScript(@NotNull WSLDistribution distro,
                                                           @Nullable Consumer<? super ProcessHandler> processConsumer,
                                                           int timeoutMs,
                                                           @NotNull String scriptRelativePath,
                                                           String @Nullable ... scriptArgs) throws ExecutionException {
    // Resolved on the Windows side first; a null result fails before anything is started in WSL.
    String scriptPath = RubyUtil.getScriptFullPath(scriptRelativePath);
    if (scriptPath == null) {
      throw new ExecutionException(RubyWslBundle.message("error.fail.locate.helper.script", scriptRelativePath));
    }
    String scriptWslPath = toWslPath(distro, Path.of(scriptPath));

    // The script is passed to sh rather than executed directly, so it needs no execute bit inside
    // WSL; "--" ends sh's option parsing so the path is read as the script operand.
    List<String> command = List.of("sh", "--");
    command = ContainerUtil.append(command, scriptWslPath);
    // A null varargs array becomes empty; with args a and b the command is [sh, --, scriptWslPath,
    // a, b].
    command = ContainerUtil.append(command, ObjectUtils.coalesce(scriptArgs, ArrayUtil.EMPTY_STRING_ARRAY));

    // Default WSL options; timeoutMs and the optional consumer are passed straight through.
    ProcessOutput output = distro.executeOnWsl(command, new WSLCommandLineOptions(), timeoutMs, processConsumer);
    // A timed-out or cancelled run is rejected even when its exit code reads 0.
    if (output.getExitCode() != 0 || output.isTimeout() || output.isCancelled()) {
      LOG.debug("Failed to execute helper wsl script: ", scriptWslPath, ", output=", output);
      // The message carries exit code, stderr and stdout so the caller sees why the script failed.
      throw new ExecutionException(RubyWslBundle.message("error.fail.execute.helper.script", scriptWslPath, output.getExitCode(),
                                                         output.getStderr(), output.getStdout()));
    }

    return output;
  }

  /**
   * @return WSL path of the created file
   */
  public static @NotNull String createTempFile(@NotNull WSLDistribution distro,
                                               @NotNull String content,
                                               @NotNull String prefix,
                                               @Nullable String suffix) throws IOException, ExecutionException {
    // The file is created and written on the Windows side; only its path is converted, so WSL
    // reaches the same file through the mapped path.
    File tmpFile = FileUtil.createTempFile(prefix, suffix);
    FileUtil.writeToFile(tmpFile, content);

    return toWslPath(distro, tmpFile.toPath());
  }

  private static @NotNull String toWslPath(@NotNull WSLDistribution distro, @NotNull Path winPath) throws ExecutionException {
    // A null from getWslPath is turned into a checked ExecutionException, so callers handle one
    // failure type.
    String wslPath = distro.getWslPath(winPath);
    if (wslPath == null) {
      throw new ExecutionException(RubyWslBundle.message("error.fail.path.convert.win.to.wsl", winPath));
    }

    return wslPath;
  }
}
