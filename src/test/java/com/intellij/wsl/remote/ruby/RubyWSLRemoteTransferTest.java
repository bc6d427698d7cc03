/*
 * Checks how RubyWSLRemoteTransfer.updateLocalGemsCopy mirrors remote gem roots into the cache
 * under the IDE system path, in its default mode and with the rsync property set, and how
 * RubyWslUtil.executeHelperScript reports failures. Each test gets a fresh remote tree in a
 * temporary folder and a handler on the transfer's java.util.logging logger, so failures the copy
 * only logs can be asserted through log(). tearDown detaches the handler and clears the rsync
 * property so neither leaks into the next test.
 */
package com.intellij.wsl.remote.ruby;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.wsl.WSLCommandLineOptions;
import com.intellij.execution.wsl.WSLDistribution;
import com.intellij.openapi.progress.util.AbstractProgressIndicatorExBase;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.Consumer;
import com.intellij.util.PathMappingSettings.PathMapping;
import com.intellij.wsl.remoteSdk.WSLCredentialsHolder;
import com.intellij.wsl.remoteSdk.WSLCredentialsType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.locks.LockSupport;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.jetbrains.plugins.ruby.remote.RubyRemoteSdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.RubyUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class RubyWSLRemoteTransferTest {
  private static final String RSYNC_KEY = "ruby.wsl.copy.gems.using.rsync";
  private static final Logger TRANSFER_LOG = Logger.getLogger(RubyWSLRemoteTransfer.class.getName());

  private final ByteArrayOutputStream myLog = new ByteArrayOutputStream();
  /**
   * StreamHandler buffers its output, which is why log() flushes before reading the bytes.
   */
  private final StreamHandler myHandler = new StreamHandler(myLog, new SimpleFormatter());

  @TempDir Path myTemp;
  private Path myRemote;

  @BeforeEach
  void setUp() throws IOException {
    System.setProperty("ide.system.path", myTemp.resolve("system").toString());
    myRemote = myTemp.resolve("remote");
    // Only gems/lib/a.rb and b.gemspec are expected in the copy; the .git folder and both .log
    // files exist to prove they are skipped.
    for (String file : List.of("gems/lib/a.rb", "gems/.git/HEAD", "gems/build.log", "b.gemspec", "skipped.log")) {
      write(myRemote.resolve(file));
    }
    TRANSFER_LOG.addHandler(myHandler);
  }

  @AfterEach
  void tearDown() {
    TRANSFER_LOG.removeHandler(myHandler);
    System.clearProperty(RSYNC_KEY);
  }

  private static void write(Path file) throws IOException {
    Files.createDirectories(file.getParent());
    Files.writeString(file, file.toString());
  }

  private Path local(String remote) {
    // Uses plain concatenation, because the remote path is absolute and Path.resolve would return
    // it unchanged; with the temp folder at /t, the remote /t/remote/gems maps to
    // /t/system/cache/t/remote/gems.
    return Path.of(myTemp + "/system/cache" + myRemote.resolve(remote));
  }

  private PathMapping mapping(String remote) {
    return new PathMapping(local(remote).toString(), myRemote.resolve(remote).toString());
  }

  private static Sdk sdk(WSLDistribution distribution) {
    return new Sdk("wsl", new RubyRemoteSdkAdditionalData(WSLCredentialsType.getInstance(), new WSLCredentialsHolder(distribution)));
  }

  private static void copy(Sdk sdk, List<PathMapping> mappings, AbstractProgressIndicatorExBase indicator) throws Exception {
    new RubyWslRemoteSdkConfigurator().buildSdkTransfer(null, sdk).updateLocalGemsCopy(sdk, mappings, indicator);
  }

  private List<Double> copyGemRoots() throws Exception {
    Sdk sdk = sdk(new WSLDistribution("Test"));
    RubyRemoteSdkAdditionalData data = RubyRemoteSdkAdditionalData.notNullFrom(sdk);
    // Registered in the SDK data so the assertion below can see the copy replace its local root
    // with getLocalGemsRootPath plus the remote root.
    data.getPathMappings().addMapping("/custom", "/mnt/c/gems");
    List<Double> fractions = new ArrayList<>();
    // Five mappings: the gems folder, one gemspec, a .log file that must be filtered out, the root
    // registered above and one with an empty remote root; every fraction given to the indicator is
    // recorded.
    copy(sdk, List.of(mapping("gems"), mapping("b.gemspec"), mapping("skipped.log"), new PathMapping("/custom", "/mnt/c/gems"),
                      new PathMapping("/empty", "")), new AbstractProgressIndicatorExBase() {
      @Override
      public void setFraction(double fraction) {
        fractions.add(fraction);
      }
    });

    assertTrue(Files.exists(local("gems/lib/a.rb")));
    assertTrue(Files.exists(local("b.gemspec")));
    assertFalse(Files.exists(local("gems/.git")));
    assertFalse(Files.exists(local("gems/build.log")));
    assertFalse(Files.exists(local("skipped.log")));
    assertEquals(RubyRemoteSdkAdditionalData.getLocalGemsRootPath(sdk) + "/mnt/c/gems",
                 data.getPathMappings().getPathMappings().get(0).getLocalRoot());
    // Both texts are what the transfer logs for a failed entry, as the tests below assert.
    assertFalse(log().contains("Sync failed") || log().contains("Error copying"), log());
    return fractions;
  }

  private String log() {
    myHandler.flush();
    return myLog.toString();
  }

  private void assertWarned(String part) {
    assertTrue(log().contains(part), log());
  }

  @Test
  void copiesGemRootsByWslSync() throws Exception {
    // setFraction must be called exactly three times, with 0, 1/3 and 2/3 in that order, and 1.0
    // is never reported.
    assertEquals(List.of(0.0, 1.0 / 3, 2.0 / 3), copyGemRoots());
  }

  @Test
  void copiesGemRootsByRsync() throws Exception {
    // A local file with no remote counterpart; rsync mode must delete it, so the copy mirrors the
    // remote tree instead of only adding to it.
    write(local("gems/stale.rb"));
    System.setProperty(RSYNC_KEY, "true");
    copyGemRoots();
    assertFalse(Files.exists(local("gems/stale.rb")));
  }

  @Test
  void logsFailingEntryAndCancelDestroysRunningHelper() throws Exception {
    Sdk sdk = sdk(new WSLDistribution("Test"));
    // A regular file, so no directory can be created beneath it and the b.gemspec entry fails; the
    // warning carries the bundle key wsl.rsync.unable.to.create, and the copy still goes on to the
    // gems root.
    Path blocked = myTemp.resolve("blocked");
    write(blocked);
    copy(sdk, List.of(new PathMapping(blocked + "/b.gemspec", myRemote.resolve("b.gemspec").toString()), mapping("gems")),
         new AbstractProgressIndicatorExBase());
    assertWarned("Sync failed '" + myRemote.resolve("b.gemspec") + "' => '" + blocked + "/b.gemspec': wsl.rsync.unable.to.create");
    assertTrue(Files.exists(local("gems/lib/a.rb")));

    // Opening a named pipe for reading waits for a writer and none ever comes, so copying it hangs
    // until the cancel below destroys the helper; the 20 second timeout fails the test if
    // cancelling does not end the copy.
    assertEquals(0, new ProcessBuilder("mkfifo", myRemote.resolve("pipe.gemspec").toString()).start().waitFor());
    AbstractProgressIndicatorExBase indicator = new AbstractProgressIndicatorExBase();
    CompletableFuture.runAsync(() -> {
      // Polls every 10 ms for a descendant of this JVM whose command line names the pipe, then
      // waits another 100 ms before cancelling.
      while (ProcessHandle.current().descendants().noneMatch(process -> process.info().commandLine().orElse("").contains("pipe.gemspec"))) {
        LockSupport.parkNanos(10_000_000);
      }
      LockSupport.parkNanos(100_000_000);
      indicator.cancel();
    });
    assertTimeoutPreemptively(Duration.ofSeconds(20), () -> copy(sdk, List.of(mapping("pipe.gemspec")), indicator));
    assertWarned("Sync failed '" + myRemote.resolve("pipe.gemspec") + "'");
  }

  @Test
  void logsRsyncErrorsAndGoesOn() throws Exception {
    System.setProperty(RSYNC_KEY, "true");
    // Rewrites every rsync argument to a command that does not exist, so the rsync run fails; the
    // expected warning is the bundle key followed by the distribution id in brackets.
    Sdk noRsync = sdk(new WSLDistribution("NoRsync") {
      @Override
      public ProcessOutput executeOnWsl(List<String> command, WSLCommandLineOptions options, int timeoutMs,
                                        Consumer<? super ProcessHandler> consumer) throws ExecutionException {
        return super.executeOnWsl(command.stream().map(arg -> arg.equals("rsync") ? "no-such-rsync" : arg).toList(),
                                  options, timeoutMs, consumer);
      }
    });
    copy(noRsync, List.of(mapping("gems")), new AbstractProgressIndicatorExBase());
    assertWarned("wsl.no.rsync [NoRsync]");

    copy(sdk(new WSLDistribution("Test")), List.of(mapping("missing"), mapping("gems")), new AbstractProgressIndicatorExBase());
    assertWarned("No such file");
    assertTrue(Files.exists(local("gems/lib/a.rb")));
  }

  @Test
  void helperScriptFailuresGiveBundleMessages() {
    WSLDistribution distribution = new WSLDistribution("Test");
    assertEquals("Failed to locate helper script rb/wsl/missing.sh",
                 assertThrows(ExecutionException.class, () -> RubyWslUtil.executeHelperScript(distribution, null, 1000, "rb/wsl/missing.sh"))
                   .getMessage());

    // The message must start with the prefix and the script's full path, must not show exit code
    // 0, and must echo the bad input path.
    String message = assertThrows(ExecutionException.class, () -> RubyWslUtil.executeHelperScript(
      distribution, null, 10_000, "rb/wsl/print_dirs.sh", "/no/such/input")).getMessage();
    String prefix = "Failed to execute helper script " + RubyUtil.getScriptFullPath("rb/wsl/print_dirs.sh") + ": exit code ";
    assertTrue(message.startsWith(prefix) && !message.startsWith(prefix + "0") && message.contains("/no/such/input"), message);
  }
}
