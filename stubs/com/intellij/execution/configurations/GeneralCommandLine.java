// Stand-in for the IDE platform's GeneralCommandLine: a command, its work directory and environment, started as a Process.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class GeneralCommandLine {
  public enum ParentEnvironmentType {NONE, SYSTEM, CONSOLE}

  private final List<String> myCommand;
  private final Map<String, String> myEnvironment = new HashMap<>();
  private @Nullable File myWorkDirectory;
  private ParentEnvironmentType myParentEnvironmentType = ParentEnvironmentType.CONSOLE;

  public GeneralCommandLine(List<String> command) {
    myCommand = new ArrayList<>(command);
  }

  public List<String> getCommand() {
    return myCommand;
  }

  public @Nullable File getWorkDirectory() {
    return myWorkDirectory;
  }

  public void setWorkDirectory(@Nullable File workDirectory) {
    myWorkDirectory = workDirectory;
  }

  public Map<String, String> getEnvironment() {
    return myEnvironment;
  }

  public ParentEnvironmentType getParentEnvironmentType() {
    return myParentEnvironmentType;
  }

  public GeneralCommandLine withParentEnvironmentType(ParentEnvironmentType type) {
    myParentEnvironmentType = type;
    return this;
  }

  public Process createProcess() throws ExecutionException {
    // A missing work directory only shows up as a wrapped IOException from start, whereas the
    // platform class checks it beforehand and reports it with its own message.
    ProcessBuilder builder = new ProcessBuilder(myCommand).directory(myWorkDirectory);
    if (myParentEnvironmentType == ParentEnvironmentType.NONE) {
      builder.environment().clear();
    }
    builder.environment().putAll(myEnvironment);
    try {
      return builder.start();
    }
    catch (IOException e) {
      throw new ExecutionException(e);
    }
  }
}
