// Stand-in for the Ruby plug-in's SDK transfer: copies an SDK's gems into a local cache, leaving out the same names and extensions.
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.remote.RemoteSdkException;
import com.intellij.util.PathMappingSettings;

import java.io.IOException;
import java.util.List;
import java.util.stream.Stream;

public interface RubySdkTransfer {
  List<String> SYNC_EXCLUDE_FILENAMES = List.of(".git", ".svn", ".hg");
  List<String> SYNC_EXCLUDE_EXTENSIONS = List.of("o", "log");

  static List<String> getSyncExcludeGlobs() {
    return Stream.concat(SYNC_EXCLUDE_FILENAMES.stream(), SYNC_EXCLUDE_EXTENSIONS.stream().map(extension -> "*." + extension)).toList();
  }

  void updateLocalGemsCopy(Sdk sdk, List<PathMappingSettings.PathMapping> pathMappings, ProgressIndicator indicator)
    throws RemoteSdkException;

  RubySdkSystemAccessor getSystemAccessor();

  void moveFileToLocalPath(String sourcePath, String newParentDir, boolean replaceExisting, ProgressIndicator progressIndicator)
    throws IOException;
}
