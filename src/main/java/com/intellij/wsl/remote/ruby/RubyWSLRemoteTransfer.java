/*
 * Copies a Ruby SDK's gem and library roots from a WSL distribution into local folders.
 * updateLocalGemsCopy first filters the SDK's path mappings into a remote-to-local map. A registry
 * flag then picks one of two copy paths. The WslSync path asks a shell helper which roots are
 * directories, syncs those as folders and copies the rest as single files. The rsync path runs one
 * rsync per root. Both paths keep the running process in a shared ref, so cancelling the progress
 * indicator can destroy it, and both turn local targets into WSL paths through getTargetWslPath.
 */
package com.intellij.wsl.remote.ruby;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.wsl.WSLCommandLineOptions;
import com.intellij.execution.wsl.WSLDistribution;
import com.intellij.execution.wsl.sync.WslHashFilters;
import com.intellij.execution.wsl.sync.WslHashMatcher;
import com.intellij.execution.wsl.sync.WslSync;
import com.intellij.ide.IdeBundle;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.util.AbstractProgressIndicatorExBase;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.util.text.Strings;
import com.intellij.openapi.wm.ex.ProgressIndicatorEx;
import com.intellij.remote.RemoteSdkException;
import com.intellij.util.Consumer;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.PathUtil;
import com.intellij.util.SmartList;
import com.intellij.util.UriUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.wsl.remoteSdk.WSLCredentialsHolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.remote.RubyRemoteSdkAdditionalData;
import org.jetbrains.plugins.ruby.remote.impl.RubyRemoteSdkConfigurator;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkSystemAccessor;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkTransfer;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

final class RubyWSLRemoteTransfer implements RubySdkTransfer {

  private static final Logger LOG = Logger.getInstance(RubyWSLRemoteTransfer.class);

  /**
   * Helper script that reads a file of roots and prints the ones to sync as directories; each run
   * is capped at 10 seconds.
   */
  private static final String PRINT_DIRS_SH = "rb/wsl/print_dirs.sh";
  private static final int PRINT_DIRS_TIMEOUT_MS = 10_000;

  /**
   * Helper script that copies one file into a target directory, allowed up to five minutes per
   * file.
   */
  private static final String SYNC_FILE_SH = "rb/wsl/sync_file.sh";
  private static final int SYNC_FILE_TIMEOUT_MS = 300_000;

  private static final String RSYNC = "rsync";

  /**
   * Shared by folder sync, to skip excluded entries, and by single-file sync, to decide whether a
   * file is copied at all; names and extensions come from the sync-exclude lists.
   */
  private static final WslHashFilters WSL_HASH_FILTERS =
    new WslHashFilters.WslHashFiltersBuilder()
      .exclude(WslHashMatcher.Factory.fullnames(SYNC_EXCLUDE_FILENAMES))
      .exclude(WslHashMatcher.Factory.extensions(SYNC_EXCLUDE_EXTENSIONS))
      .build();

  @NotNull private final WSLDistribution myDistribution;
  private final RubySdkSystemAccessor myAccessor;

  RubyWSLRemoteTransfer(@NotNull RubyRemoteSdkAdditionalData data) throws ConfigurationException {
    // The copy distribution is resolved once here, while updateLocalGemsCopy reads the SDK's own
    // distribution only to build the mount-root pattern.
    myDistribution = WSLCredentialsHolder.get(data).getDistribution();
    myAccessor = RubySdkSystemAccessor.from(data);
  }

  @Override
  public void updateLocalGemsCopy(@NotNull Sdk sdk,
                                  @NotNull List<PathMappingSettings.PathMapping> pathMappings,
                                  @NotNull ProgressIndicator indicator) throws RemoteSdkException {
    final WSLDistribution wslDistribution = WSLCredentialsHolder.getDistribution(RubySdkAdditionalData.from(sdk));
    // Falls back to "/mnt/" when the SDK has no WSL distribution.
    String distributionRoot = wslDistribution == null ? "/mnt/" : wslDistribution.getMntRoot();
    final Map<String, String> rootsMap = new HashMap<>();
    // One-element array, so the lambda below can set the flag without assigning a captured local.
    boolean[] needCleanUp = new boolean[]{false};
    // Matches remote roots under a mounted drive, e.g. with root "/mnt/", "/mnt/c/gems/foo"
    // matches, while "/mnt/c/x.lock" and "/home/u/gems" do not.
    Pattern pathPattern = Pattern.compile("^" + Pattern.quote(distributionRoot) + "[A-Za-z]/.+(?<!" + Pattern.quote(".lock") + ")$");
    pathMappings.forEach(pathMapping -> {
      String remoteRoot = pathMapping.getRemoteRoot();
      // Mappings with no remote root are ignored entirely.
      if (StringUtil.isEmpty(remoteRoot)) return;
      if (pathPattern.matcher(remoteRoot).matches()) {
        LOG.warn("Need cleanup because " + remoteRoot + " matches " + pathPattern);
        // A matching mapping is never added to rootsMap, so it is not copied in this run.
        needCleanUp[0] = true;
      }
      else {
        rootsMap.put(remoteRoot, pathMapping.getLocalRoot());
      }
    });
    if (needCleanUp[0]) {
      LOG.warn("Re-initializing path mappings");
      LOG.warn("CLEAN UP WSL LOCAL CACHE MANUALLY: "+ RubyRemoteSdkAdditionalData.getLocalGemsRootPath(sdk));
      // Mappings are rebuilt for later runs, but this call still copies only the non-matching
      // roots collected above.
      RubyRemoteSdkConfigurator.initPathMappings(sdk);
    }

    if (rootsMap.isEmpty()) {
      LOG.debug("No suitable path mappings to copy from WSL; sdk=", sdk, "; pathMappings=", pathMappings);
      return;
    }

    // The flag selects rsync; otherwise the WslSync and helper-script path is used.
    if (Registry.is("ruby.wsl.copy.gems.using.rsync")) {
      rsyncGems(sdk, indicator, rootsMap, myDistribution);
    }
    else {
      syncGems(sdk, indicator, rootsMap, myDistribution);
    }
  }

  private static void syncGems(@NotNull Sdk sdk,
                               @NotNull ProgressIndicator indicator,
                               @NotNull Map<String, String> rootsMap,
                               @NotNull WSLDistribution distro) throws RemoteSdkException {
    // Holds the process currently running, so the cancel delegate can destroy it mid-copy.
    Ref<ProcessHandler> processHandlerRef = Ref.create();
    // Only ProgressIndicatorEx accepts state delegates; with another indicator, cancellation is
    // noticed only between entries.
    if (indicator instanceof ProgressIndicatorEx) {
      ((ProgressIndicatorEx)indicator).addStateDelegate(new AbstractProgressIndicatorExBase() {
        @Override
        public void cancel() {
          ProcessHandler currentHandler = processHandlerRef.get();
          if (currentHandler != null) {
            currentHandler.destroyProcess();
          }
          super.cancel();
        }
      });
    }

    final Set<String> remoteRootDirs;
    try {
      // A single helper run classifies all roots before any copy starts, and its process is
      // registered so cancelling can kill it too.
      remoteRootDirs = extractRemoteRootDirs(rootsMap.keySet(), distro, processHandlerRef::set);
    } catch (IOException | ExecutionException e) {
      throw new RemoteSdkException(RubyWslBundle.message("error.fail.extract.remote.root.dirs"), e);
    }

    indicator.setIndeterminate(false);

    int total = rootsMap.size();
    double done = 0;
    // Entries are independent: a failed copy is logged and the loop moves on, while cancellation
    // stops it.
    for (Map.Entry<String, String> entry : rootsMap.entrySet()) {
      RubySdkUtil.checkIfRubySdkDisposed(sdk);
      if (indicator.isCanceled()) {
        LOG.debug("Sync canceled");
        break;
      }

      final String remotePath = entry.getKey();
      final String localPath = entry.getValue();

      // Only a warning here; unlike the rsync path, nothing changes for targets outside the system
      // directory.
      if (!FileUtil.isAncestor(PathManager.getSystemPath(), localPath, true)) {
        LOG.warn("Path '%s' is outside of the system path '%s'".formatted(localPath, PathManager.getSystemPath()));
      }

      try {
        indicator.setText2(remotePath);
        LOG.debug("Sync started: '", remotePath, "' => '", localPath, "'");
        // Roots the helper printed are synced as folders with the filters; every other root is
        // treated as a single file.
        if (remoteRootDirs.contains(remotePath)) {
          WslSync.Companion.syncWslFolders(remotePath, Path.of(localPath), distro, true, WSL_HASH_FILTERS, true);
        }
        else if (WSL_HASH_FILTERS.isFileNameOk(PathUtil.getFileName(remotePath))) {
          // The script copies into a directory, so the parent of the local path is passed.
          syncWslFile(remotePath, PathUtil.getParentPath(localPath), distro, processHandlerRef::set);
        }
        LOG.debug("Sync finished: '", remotePath, "' => '", localPath, "'");
      }
      catch (ExecutionException e) {
        LOG.warn("Sync failed '%s' => '%s': %s".formatted(remotePath, localPath, e.getMessage()));
      }
      finally {
        // done is a double so the division yields a fraction; clearing the ref keeps cancel from
        // destroying a process that has already finished.
        indicator.setFraction(done++ / total);
        processHandlerRef.set(null);
      }
    }
  }

  /**
   * Passes the roots through a temp file created inside the distribution rather than on the
   * command line, then returns the subset the helper script prints.
   */
  private static @NotNull Set<String> extractRemoteRootDirs(@NotNull Set<String> remoteRoots,
                                                            @NotNull WSLDistribution distro,
                                                            @Nullable Consumer<? super ProcessHandler> processConsumer) throws IOException, ExecutionException {
    // input file contains newline-separated directory names
    String tmpFileWslPath = RubyWslUtil.createTempFile(distro, Strings.join(remoteRoots, "\n"), "rubymine_wsl_roots", ".in");

    // output lines are the roots to be synced as directories
    ProcessOutput output = RubyWslUtil.executeHelperScript(distro, processConsumer, PRINT_DIRS_TIMEOUT_MS, PRINT_DIRS_SH, tmpFileWslPath);
    // The set is immutable and collapses duplicate lines.
    return Set.copyOf(output.getStdoutLines(true));
  }

  private static void syncWslFile(@NotNull String remoteFilePath,
                                  @NotNull String localDirPath,
                                  @NotNull WSLDistribution distro,
                                  @Nullable Consumer<? super ProcessHandler> processConsumer) throws ExecutionException {
    // Trailing slashes are trimmed from the source, while the target is turned into a WSL
    // directory path ending in a slash.
    String sourcePath = getSourceWslPath(remoteFilePath);
    String targetPath = getTargetWslPath(distro, localDirPath);

    RubyWslUtil.executeHelperScript(distro, processConsumer, SYNC_FILE_TIMEOUT_MS,
                                    SYNC_FILE_SH, sourcePath, targetPath);
  }

  private static void rsyncGems(@NotNull Sdk sdk,
                                @NotNull ProgressIndicator indicator,
                                @NotNull Map<String, String> rootsMap,
                                @NotNull WSLDistribution distro) {
    int total = rootsMap.size();
    // Same cancel wiring as in syncGems: the delegate destroys whatever process the ref holds.
    Ref<ProcessHandler> processHandlerRef = Ref.create();
    if (indicator instanceof ProgressIndicatorEx) {
      ((ProgressIndicatorEx)indicator).addStateDelegate(new AbstractProgressIndicatorExBase() {
        @Override
        public void cancel() {
          ProcessHandler currentHandler = processHandlerRef.get();
          if (currentHandler != null) {
            currentHandler.destroyProcess();
          }
          super.cancel();
        }
      });
    }
    indicator.setIndeterminate(false);
    double done = 0;
    for (Map.Entry<String, String> entry : rootsMap.entrySet()) {
      RubySdkUtil.checkIfRubySdkDisposed(sdk);
      @NlsSafe final String remotePath = entry.getKey();
      final String localPath = entry.getValue();

      // --copy-links makes rsync copy symlink targets as regular files.
      List<String> additionalArguments = new SmartList<>("--copy-links");
      // --delete is added only when the target is inside the IDE system directory, so rsync never
      // removes files outside it.
      if (FileUtil.isAncestor(PathManager.getSystemPath(), localPath, true)) {
        additionalArguments.add("--delete");
      } else {
        LOG.warn(localPath + " is outside of the system path " + PathManager.getSystemPath());
      }

      // Each exclude glob becomes its own --exclude option.
      for (String element : RubySdkTransfer.getSyncExcludeGlobs()) {
        additionalArguments.add("--exclude=" + element);
      }
      indicator.setText2(remotePath);
      try {
        // The source has no trailing slash, so rsync recreates the remote directory by its base
        // name inside this parent.
        String parent = new File(localPath).getParent();
        //noinspection deprecation
        copyFromWslToWinDir(distro, remotePath, parent, additionalArguments, processHandlerRef::set);
      }
      catch (ExecutionException e) {
        String errorMessage = "Error copying " + remotePath + " => " + localPath + ": " + e.getMessage();
        // The stack trace is logged only at debug level; otherwise only the message is logged as a
        // warning.
        if (LOG.isDebugEnabled()) {
          LOG.debug(errorMessage, e);
        } else {
          LOG.warn(errorMessage);
        }
      }
      finally {
        processHandlerRef.set(null);
      }
      // Progress and cancellation are checked after each copy, so without a state delegate a
      // cancel waits for the current rsync to finish.
      indicator.setFraction(done++ / total);
      if (indicator.isCanceled()) {
        break;
      }
    }
  }

  @Override
  public @NotNull RubySdkSystemAccessor getSystemAccessor() {
    return myAccessor;
  }

  @Override
  public void moveFileToLocalPath(@NotNull String sourcePath,
                                  String newParentDir,
                                  boolean replaceExisting,
                                  @NotNull ProgressIndicator progressIndicator) throws IOException {
    throw new IOException("Not implemented");
  }

  /**
   * Copies files recursively from WSL to Windows directory.
   * @param distribution distribution to copy files from
   * @param sourceWslPath source path of files to copy. Both file/directory paths are supported.
   * Path should be in WSL format (e.g. /home/username)
   * @param targetWinDirPath target path to copy files directory to. Path should be in Windows format (e.g. C:/Windows/Path)
   * @param additionalOptions additional rsync options
   * @throws ExecutionException if copy process fails
   */
  @Deprecated
  private static void copyFromWslToWinDir(@NotNull WSLDistribution distribution,
                                          @NotNull String sourceWslPath,
                                          @NotNull String targetWinDirPath,
                                          @Nullable List<String> additionalOptions,
                                          @Nullable Consumer<? super ProcessHandler> handlerConsumer) throws ExecutionException {
    // Yields e.g. rsync --checksum --recursive --copy-links --exclude=... /home/u/gems
    // /mnt/c/sys/, with the extra options before the source and target.
    List<String> command = List.of(RSYNC, "--checksum", "--recursive");
    command = ContainerUtil.concat(command, additionalOptions == null ? List.of() : additionalOptions);
    command = ContainerUtil.append(command, getSourceWslPath(sourceWslPath), getTargetWslPath(distribution, targetWinDirPath));
    // handlerConsumer receives the started process, which lets the caller destroy it on cancel.
    var output = distribution.executeOnWsl(command,
                                           new WSLCommandLineOptions(),
                                           -1,
                                           handlerConsumer);
    if (output.getExitCode() != 0) {
      // A second check tells a missing rsync apart from other failures, giving the user a specific
      // message.
      if (distribution.executeOnWsl(10_000, "type", RSYNC).getExitCode() != 0) {
        throw new ExecutionException(IdeBundle.message("wsl.no.rsync", distribution.getMsId()));
      }
      // Any other non-zero exit reports rsync's stderr as the error.
      throw new ExecutionException(output.getStderr());
    }
  }

  private static @NotNull String getSourceWslPath(@NotNull String wslPath) {
    // Without a trailing slash, rsync copies the directory itself rather than only its contents.
    return UriUtil.trimTrailingSlashes(wslPath);
  }

  private static @NotNull String getTargetWslPath(@NotNull WSLDistribution distribution, @NotNull String windowsDirPath) throws ExecutionException {
    Path winDir = Path.of(windowsDirPath);
    // The Windows target directory is created before conversion, and a failure there aborts the
    // copy.
    if (!FileUtil.createDirectory(winDir.toFile())) {
      throw new ExecutionException(IdeBundle.message("wsl.rsync.unable.to.create.target.dir.message", winDir));
    }
    String targetWslPath = distribution.getWslPath(winDir);

    // A null result means the directory has no WSL path, so nothing can be copied into it.
    if (targetWslPath == null) {
      throw new ExecutionException(IdeBundle.message("wsl.rsync.unable.to.copy.files.dialog.message", winDir));
    }

    // Ensure a trailing slash so the path denotes a directory.
    return targetWslPath.endsWith("/") ? targetWslPath : targetWslPath + "/";
  }
}
