/*
 * Drives the Ruby WSL support end to end. It builds WSL-backed SDK data and lets
 * RubyWslRemoteSdkConfigurator initialise the SDK and build a runner and a gem transfer from that
 * same data. The runner runs the shell command, and the transfer then copies the mapped gem roots
 * into the local folder, whose files are listed last. The printed output comes in this order: the
 * support flags, the command's stdout, its stderr, its exit code and then the copied files.
 */
package com.intellij.wsl.remote.ruby;

import com.intellij.execution.wsl.WSLDistribution;
import com.intellij.openapi.progress.util.AbstractProgressIndicatorExBase;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.wsl.remoteSdk.WSLCredentialsHolder;
import com.intellij.wsl.remoteSdk.WSLCredentialsType;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.plugins.ruby.remote.RubyRemoteSdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.run.RubyCommandLine;

/**
 * Does the host's part: sets up a WSL Ruby SDK whose distribution is this machine, runs a command in it and copies its
 * gem roots into a local folder, which serves as the IDE's system path.
 * Usage: RubyWslExample <work dir> <shell command> <local folder> [<remote gem root> ...]
 */
public final class RubyWslExample {
  public static void main(String[] args) throws Exception {
    if (args.length < 3) {
      System.err.println("Usage: RubyWslExample <work dir> <shell command> <local folder> [<remote gem root> ...]");
      System.exit(2);
    }
    File workDir = new File(args[0]).getAbsoluteFile();
    Path localFolder = Path.of(args[2]).toAbsolutePath();
    // Must be set before the transfer runs, since the copies land under this folder;
    // RubyWSLRemoteTransferTest.local shows the layout, which is the folder, then cache, then the
    // full remote path.
    System.setProperty("ide.system.path", localFolder.toString());

    RubyRemoteSdkAdditionalData data =
      new RubyRemoteSdkAdditionalData(WSLCredentialsType.getInstance(), new WSLCredentialsHolder(new WSLDistribution("Linux")));
    // With exactly three arguments the sublist is empty and no gem root is mapped; each extra
    // argument is mapped to itself, and the transfer later replaces that local root with its cache
    // path.
    for (String gemRoot : List.of(args).subList(3, args.length)) {
      data.getPathMappings().addMapping(gemRoot, gemRoot);
    }
    Sdk sdk = new Sdk("wsl-ruby", data);
    RubyWslRemoteSdkConfigurator configurator = new RubyWslRemoteSdkConfigurator();
    configurator.initSdk(sdk);
    System.out.println("supports: " + configurator.supports(data) + "; available for new projects: " + data.isAvailableForNewProjects());

    Project project = new Project() {};
    RubyWSLRunner runner = (RubyWSLRunner)configurator.buildRunner(data, () -> project);
    RubyCommandLine commandLine = new RubyCommandLine(null, List.of("sh", "-c", args[1]));
    commandLine.setWorkDirectory(workDir);
    // The runner appends this value to the distribution's own PATH (see
    // runsCommandInDistribution), so the work directory's bin folder is searched after the system
    // directories.
    commandLine.getEnvironment().put("PATH", new File(workDir, "bin").getPath());
    commandLine.getEnvironment().put("EXAMPLE_HOME", workDir.getPath());
    Process process = runner.createProcessHandlerInner(commandLine, null).getProcess();
    System.out.print(new String(process.getInputStream().readAllBytes()));
    System.out.print(new String(process.getErrorStream().readAllBytes()));
    System.out.println("exit code: " + process.waitFor());

    configurator.buildSdkTransfer(project, sdk)
      .updateLocalGemsCopy(sdk, data.getPathMappings().getPathMappings(), new AbstractProgressIndicatorExBase());
    System.out.println("copied:");
    try (Stream<Path> paths = Files.walk(localFolder)) {
      paths.filter(Files::isRegularFile).sorted().forEach(System.out::println);
    }
  }
}
