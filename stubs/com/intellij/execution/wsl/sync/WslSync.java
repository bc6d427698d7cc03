// Stand-in for the IDE platform's WSL folder sync: copies a Linux folder's tree into a local folder.
package com.intellij.execution.wsl.sync;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.wsl.WSLDistribution;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Ignores the distribution, both boolean options and any sync by hash, and walks linuxDir as a
 * local path, unlike the platform, which syncs through the WSL distribution.
 */
public final class WslSync {
  public static final Companion Companion = new Companion();

  public static final class Companion {
    public void syncWslFolders(String linuxDir, Path localDir, WSLDistribution distribution, boolean firstOption,
                               WslHashFilters filters, boolean secondOption) throws ExecutionException {
      Path source = Path.of(linuxDir);
      try (Stream<Path> paths = Files.walk(source)) {
        for (Path path : (Iterable<Path>)paths::iterator) {
          Path relative = source.relativize(path);
          boolean refused = false;
          for (Path name : relative) {
            refused |= !name.toString().isEmpty() && !filters.isFileNameOk(name.toString());
          }
          if (refused) continue;
          Path target = localDir.resolve(relative.toString());
          if (Files.isDirectory(path)) {
            Files.createDirectories(target);
          }
          else {
            Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
          }
        }
      }
      catch (IOException e) {
        throw new ExecutionException(e);
      }
    }
  }
}
