// Stand-in for the Ruby plug-in's module utilities.
package org.jetbrains.plugins.ruby.ruby;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.Nullable;

public final class RModuleUtil {
  private static final RModuleUtil ourInstance = new RModuleUtil();

  public static RModuleUtil getInstance() {
    return ourInstance;
  }

  public @Nullable Project getProject(@Nullable Module module) {
    return module == null ? null : module.getProject();
  }
}
