// Stand-in for the IDE platform's Module.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

public interface Module {
  Project getProject();
}
