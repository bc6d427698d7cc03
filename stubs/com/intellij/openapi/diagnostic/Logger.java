// Stand-in for the IDE platform's Logger, over java.util.logging.
package com.intellij.openapi.diagnostic;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.stream.Collectors;

public final class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(java.util.logging.Logger logger) {
    myLogger = logger;
  }

  public static Logger getInstance(Class<?> aClass) {
    return new Logger(java.util.logging.Logger.getLogger(aClass.getName()));
  }

  public void warn(String message) {
    myLogger.warning(message);
  }

  public void debug(String message, Object... details) {
    if (isDebugEnabled()) {
      myLogger.fine(message + Arrays.stream(details).map(String::valueOf).collect(Collectors.joining()));
    }
  }

  public void debug(String message, Throwable t) {
    myLogger.log(Level.FINE, message, t);
  }

  public boolean isDebugEnabled() {
    return myLogger.isLoggable(Level.FINE);
  }
}
