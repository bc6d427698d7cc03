// Stand-in for the Ruby plug-in's remote transfer: where its helper scripts are.
package org.jetbrains.plugins.ruby.remote.impl;

import com.intellij.util.PathUtil;

import java.util.List;

import org.jetbrains.plugins.ruby.ruby.RubyUtil;

public final class RubySshRemoteTransfer {
  public static List<String> getHelpersPaths() {
    String helpersDir = RubyUtil.getScriptFullPath("rb");
    return helpersDir == null ? List.of() : List.of(PathUtil.getParentPath(helpersDir));
  }
}
