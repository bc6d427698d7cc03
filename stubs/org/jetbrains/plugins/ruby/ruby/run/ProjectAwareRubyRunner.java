// Stand-in for the Ruby plug-in's runner that knows its project.
package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.Nullable;

public interface ProjectAwareRubyRunner {
  @Nullable Project getProject();

  void setProject(@Nullable Project project);
}
