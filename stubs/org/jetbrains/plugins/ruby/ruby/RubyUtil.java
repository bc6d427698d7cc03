// Stand-in for the Ruby plug-in's RubyUtil: finds a helper script on the class path.
package org.jetbrains.plugins.ruby.ruby;

import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

public final class RubyUtil {
  public static @Nullable String getScriptFullPath(String scriptRelativePath) {
    URL url = RubyUtil.class.getClassLoader().getResource(scriptRelativePath);
    try {
      return url == null || !"file".equals(url.getProtocol()) ? null : Path.of(url.toURI()).toString();
    }
    catch (URISyntaxException e) {
      return null;
    }
  }
}
