// Stand-in for the IDE platform's PathMappingSettings: local roots mapped to remote roots.
package com.intellij.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class PathMappingSettings {
  private final List<PathMapping> myPathMappings = new ArrayList<>();

  public PathMappingSettings() {
  }

  public PathMappingSettings(@Nullable List<PathMapping> pathMappings) {
    if (pathMappings != null) {
      myPathMappings.addAll(pathMappings);
    }
  }

  public void addMapping(String localRoot, String remoteRoot) {
    myPathMappings.add(new PathMapping(localRoot, remoteRoot));
  }

  public void addAll(PathMappingSettings settings) {
    myPathMappings.addAll(settings.getPathMappings());
  }

  public List<PathMapping> getPathMappings() {
    return myPathMappings;
  }

  public String convertToRemote(String path) {
    return myPathMappings.stream()
      .filter(mapping -> path.equals(mapping.myLocalRoot) || path.startsWith(mapping.myLocalRoot + "/"))
      .max(Comparator.comparingInt(mapping -> mapping.myLocalRoot.length()))
      .map(mapping -> mapping.myRemoteRoot + path.substring(mapping.myLocalRoot.length()))
      .orElse(path);
  }

  public static class PathMapping {
    private final String myLocalRoot;
    private final String myRemoteRoot;

    public PathMapping(String localRoot, String remoteRoot) {
      myLocalRoot = localRoot;
      myRemoteRoot = remoteRoot;
    }

    public String getLocalRoot() {
      return myLocalRoot;
    }

    public String getRemoteRoot() {
      return myRemoteRoot;
    }
  }
}
