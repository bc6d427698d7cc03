/*
 * Tests the RubyWSLRunner that RubyWslRemoteSdkConfigurator builds from WSL SDK data. It runs a
 * real command and checks what that command sees, records what the runner hands to the
 * distribution, relays a debugger port through RubyWslSocketProxyManager until the process ends,
 * and checks how path mappings are layered. runner() creates SDK data from local and remote root
 * pairs, and RecordingDistribution keeps a snapshot of the options and environment instead of
 * wrapping the command.
 */
package com.intellij.wsl.remote.ruby;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.GeneralCommandLine.ParentEnvironmentType;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.wsl.WSLCommandLineOptions;
import com.intellij.execution.wsl.WSLDistribution;
import com.intellij.execution.wsl.WslProxy;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.PathMappingSettings;
import com.intellij.wsl.remoteSdk.WSLCredentialsHolder;
import com.intellij.wsl.remoteSdk.WSLCredentialsType;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.jetbrains.plugins.ruby.remote.RubyRemoteSdkAdditionalData;
import org.jetbrains.plugins.ruby.remote.impl.RubySshRemoteTransfer;
import org.jetbrains.plugins.ruby.ruby.run.RubyCommandLine;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class RubyWSLRunnerTest {
  private static final class RecordingDistribution extends WSLDistribution {
    private WSLCommandLineOptions myOptions;
    private Map<String, String> myEnvironment;

    RecordingDistribution() {
      super("Recording");
    }

    @Override
    public String getWslPath(Path windowsPath) {
      // Relative paths give null and absolute ones get a /wsl prefix, so /data/file becomes
      // /wsl/data/file and translated paths are easy to spot.
      return windowsPath.isAbsolute() ? "/wsl" + windowsPath : null;
    }

    @Override
    public <T extends GeneralCommandLine> T patchCommandLine(T commandLine, Project project, WSLCommandLineOptions options) {
      myOptions = options;
      // Copied at patch time, so later changes to the command line do not alter what the test
      // checks.
      myEnvironment = Map.copyOf(commandLine.getEnvironment());
      return commandLine;
    }
  }

  private static RubyWSLRunner runner(WSLDistribution distribution, String... localAndRemoteRoots) {
    RubyRemoteSdkAdditionalData data =
      new RubyRemoteSdkAdditionalData(WSLCredentialsType.getInstance(), new WSLCredentialsHolder(distribution));
    for (int i = 0; i < localAndRemoteRoots.length; i += 2) {
      data.getPathMappings().addMapping(localAndRemoteRoots[i], localAndRemoteRoots[i + 1]);
    }
    return (RubyWSLRunner)new RubyWslRemoteSdkConfigurator().buildRunner(data, null);
  }

  private static boolean canBind(int port) {
    try (ServerSocket ignored = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
      return true;
    }
    catch (IOException e) {
      return false;
    }
  }

  private static void assertEventually(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      Thread.sleep(50);
    }
    assertTrue(condition.getAsBoolean());
  }

  @Test
  void runsCommandInDistribution(@TempDir Path workDir) throws Exception {
    RubyWSLRunner runner = runner(new WSLDistribution("Test"), "/project", "/home/user/project");
    for (boolean console : new boolean[]{false, true}) {
      RubyCommandLine commandLine =
        new RubyCommandLine(null, List.of("sh", "-c", "pwd; echo \"$PATH\"; echo \"$SRC|$NAME|${SPRING_TMP_PATH-unset}\"; exit 3"));
      commandLine.setWorkDirectory(workDir.toFile());
      commandLine.getEnvironment().putAll(Map.of("PATH", "/extra/bin", "SRC", "/project/lib", "NAME", "plain", "SPRING_TMP_PATH", "/tmp"));

      ProcessHandler handler = console ? runner.createConsoleProcessHandlerInner(commandLine)
                                       : runner.createProcessHandlerInner(commandLine, null);
      String output = new String(handler.getProcess().getInputStream().readAllBytes());
      assertEquals(3, handler.getProcess().waitFor());
      // The work directory arrives unchanged, and PATH is the distribution's PATH with /extra/bin
      // appended. /project/lib is rewritten through the /project mapping to
      // /home/user/project/lib, NAME passes as is, SPRING_TMP_PATH is dropped, and exit 3 comes
      // back as the exit code.
      assertEquals(List.of(workDir.toString(), System.getenv("PATH") + ":/extra/bin", "/home/user/project/lib|plain|unset"),
                   output.lines().toList());
    }
  }

  @Test
  void movesWorkDirectoryEnvironmentSudoAndPtyIntoDistribution() throws Exception {
    RecordingDistribution distribution = new RecordingDistribution();
    RubyWSLRunner runner = runner(distribution);
    // The first two host directories are expected to be made absolute and then given the /wsl
    // prefix, on any host; sub\dir stays relative, with its backslashes turned into slashes.
    Map<String, String> remoteDirs = Map.of("C:\\work", "/wsl" + Path.of("C:\\work").toAbsolutePath(),
                                            "\\\\wsl$\\Ubuntu\\home", "/wsl" + Path.of("\\\\wsl$\\Ubuntu\\home").toAbsolutePath(),
                                            "sub\\dir", "sub/dir");
    for (Map.Entry<String, String> dir : remoteDirs.entrySet()) {
      RubyCommandLine commandLine = new RubyCommandLine(null, List.of("/bin/true"));
      commandLine.setWorkDirectory(new File(dir.getKey()));
      runner.createProcessHandlerInner(commandLine, null).getProcess().waitFor();
      assertEquals(dir.getValue(), distribution.myOptions.getRemoteWorkingDirectory());
      // The work directory moves into the options and is cleared from the command line.
      assertNull(commandLine.getWorkDirectory());
    }

    RubyCommandLine commandLine = new RubyCommandLine(null, List.of("/bin/true"));
    commandLine.getEnvironment().put("DATA", "/data/file");
    commandLine.setAskForSudo(true);
    commandLine.setAllocatePty(true);
    commandLine.withParentEnvironmentType(ParentEnvironmentType.NONE);
    runner.createConsoleProcessHandlerInner(commandLine).getProcess().waitFor();
    // The absolute value of DATA passes through getWslPath before the environment reaches the
    // distribution.
    assertEquals(Map.of("DATA", "/wsl/data/file"), distribution.myEnvironment);
    assertNull(distribution.myOptions.getRemoteWorkingDirectory());
    // Sudo moves from the command line into the options, and the parent environment type comes
    // back as CONSOLE.
    assertTrue(distribution.myOptions.isSudo());
    assertFalse(commandLine.isAskForSudo());
    assertEquals(ParentEnvironmentType.CONSOLE, commandLine.getParentEnvironmentType());
  }

  @Test
  void relaysDebuggerPortUntilProcessTerminates() throws Exception {
    WSLDistribution distribution = new WSLDistribution("Test");
    RubyWSLRunner runner = runner(distribution);
    RubyWslSocketProxyManager manager = RubyWslSocketProxyManager.getInstance();
    InetAddress loopback = InetAddress.getLoopbackAddress();
    try (ServerSocket server = new ServerSocket(0, 1, loopback)) {
      int localPort = server.getLocalPort();
      // Only the middle entry, the port the server listens on, is swapped for a proxy ingress
      // port, while 1234 and 5678 come back unchanged. The bytes written both ways below must
      // cross the relay.
      int[] remotePorts = runner.findAvailableRemotePorts(new int[]{1234, localPort, 5678});
      assertEquals(1234, remotePorts[0]);
      assertEquals(5678, remotePorts[2]);
      try (Socket client = new Socket(loopback, remotePorts[1]); Socket accepted = server.accept()) {
        client.getOutputStream().write(42);
        assertEquals(42, accepted.getInputStream().read());
        accepted.getOutputStream().write(7);
        assertEquals(7, client.getInputStream().read());
      }

      WslProxy proxy = manager.getProxy(distribution, localPort);
      // The manager hands back the proxy it already holds for this local port.
      assertEquals(remotePorts[1], proxy.getWslIngressPort());
      RubyCommandLineData commandLineData = new RubyCommandLineData();
      // With the dispatcher port set, the proxy for that port is dropped once the process ends.
      // Its ingress port frees up, and getProxy then builds a new proxy, which killProxy removes.
      commandLineData.putCopyableUserData(RubyCommandLineData.DISPATCHER_KEY, localPort);
      runner.createProcessHandlerInner(new RubyCommandLine(commandLineData, List.of("true")), null).getProcess().waitFor();
      assertEventually(() -> canBind(remotePorts[1]));
      assertNotSame(proxy, manager.getProxy(distribution, localPort));
      manager.killProxy(localPort);
    }

    // A separately created manager closes its proxies when disposed; local port 1 is never
    // connected to, so only the ingress socket matters.
    RubyWslSocketProxyManager service = new RubyWslSocketProxyManager();
    int ingressPort = service.getProxy(distribution, 1).getWslIngressPort();
    Disposer.dispose(service);
    assertEventually(() -> canBind(ingressPort));
  }

  @Test
  void layersMappings() {
    RubyWSLRunner runner = runner(new RecordingDistribution(), "/project", "/home/user/project");
    PathMappingSettings defaults = new PathMappingSettings();
    defaults.addMapping("/default", "/remote/default");
    String helpers = RubySshRemoteTransfer.getHelpersPaths().get(0);

    PathMappingSettings mappings = runner.addDefaultMappings(defaults);
    // The expected order is the defaults, then the helpers folder mapped to its /wsl path, then
    // the SDK's own mappings; /project/app.rb then resolves through the last of these.
    assertEquals(List.of("/default=/remote/default", helpers + "=/wsl" + helpers, "/project=/home/user/project"),
                 mappings.getPathMappings().stream().map(mapping -> mapping.getLocalRoot() + "=" + mapping.getRemoteRoot()).toList());
    assertEquals("/home/user/project/app.rb", runner.toSystemDependentName("/project/app.rb", mappings));
  }
}
