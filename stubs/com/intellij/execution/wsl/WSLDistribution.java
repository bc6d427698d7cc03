// Stand-in for the IDE platform's WSL distribution: this machine's own Linux plays it, sharing one file system.
package com.intellij.execution.wsl;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.project.Project;
import com.intellij.util.Consumer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

public class WSLDistribution {
  private final String myMsId;

  public WSLDistribution(String msId) {
    myMsId = msId;
  }

  public String getMsId() {
    return myMsId;
  }

  public String getMntRoot() {
    return "/mnt/";
  }

  public @Nullable String getWslPath(Path windowsPath) {
    // Absolute paths come back unchanged, whereas the platform class converts a Windows drive path
    // into a path under the mount root.
    return windowsPath.isAbsolute() ? windowsPath.toString() : null;
  }

  public @Nullable Map<String, String> getEnvironment() {
    // Returns this JVM's environment instead of the distribution's.
    return new HashMap<>(System.getenv());
  }

  public ProcessOutput executeOnWsl(List<String> command, WSLCommandLineOptions options, int timeoutMs,
                                    @Nullable Consumer<? super ProcessHandler> processHandlerConsumer) throws ExecutionException {
    try {
      File stdout = File.createTempFile("wsl", ".out");
      File stderr = File.createTempFile("wsl", ".err");
      Process process = new ProcessBuilder(shell(options, quote(command)))
        .redirectOutput(stdout).redirectError(stderr).start();
      ProcessHandler handler = new ProcessHandler(process);
      if (processHandlerConsumer != null) {
        processHandlerConsumer.consume(handler);
      }
      boolean timeout = timeoutMs >= 0 && !process.waitFor(timeoutMs, TimeUnit.MILLISECONDS);
      boolean cancelled = handler.isProcessDestroyed();
      if (timeout) {
        handler.destroyProcess();
      }
      int exitCode = process.waitFor();
      return new ProcessOutput(readAndDelete(stdout), readAndDelete(stderr), exitCode, timeout, cancelled);
    }
    catch (IOException | InterruptedException e) {
      throw new ExecutionException(e);
    }
  }

  public ProcessOutput executeOnWsl(int timeoutMs, String... command) throws ExecutionException {
    return executeOnWsl(List.of(command), new WSLCommandLineOptions(), timeoutMs, null);
  }

  /**
   * Never reads isSudo, so sudo has no effect here, unlike the platform class. The environment is
   * exported inside a script that /bin/sh runs on this machine instead of through wsl.exe.
   */
  public <T extends GeneralCommandLine> T patchCommandLine(T commandLine, @Nullable Project project, WSLCommandLineOptions options) {
    StringBuilder script = new StringBuilder();
    commandLine.getEnvironment().forEach((name, value) -> script.append("export ").append(name).append("=\"")
      .append(value.replaceAll("([\"\\\\`])", "\\\\$1")).append("\"; "));
    commandLine.getEnvironment().clear();
    script.append("exec ").append(quote(commandLine.getCommand()));
    List<String> patched = shell(options, script.toString());
    commandLine.getCommand().clear();
    commandLine.getCommand().addAll(patched);
    return commandLine;
  }

  public ProcessHandler patchProcessHandler(GeneralCommandLine commandLine, ProcessHandler processHandler) {
    return processHandler;
  }

  private static String readAndDelete(File file) throws IOException {
    String text = Files.readString(file.toPath());
    Files.delete(file.toPath());
    return text;
  }

  private static List<String> shell(WSLCommandLineOptions options, String script) {
    String workingDirectory = options.getRemoteWorkingDirectory();
    return List.of("/bin/sh", "-c", workingDirectory == null ? script : "cd " + quote(List.of(workingDirectory)) + " && " + script);
  }

  private static String quote(List<String> arguments) {
    return arguments.stream().map(argument -> "'" + argument.replace("'", "'\\''") + "'").collect(Collectors.joining(" "));
  }
}
