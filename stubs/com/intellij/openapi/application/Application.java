// Stand-in for the IDE platform's Application: one instance of each service, and one background thread for invokeLater.
package com.intellij.openapi.application;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * invokeLater runs each task on one daemon background thread here, not on the platform's event
 * dispatch thread.
 */
public final class Application {
  private final Map<Class<?>, Object> myServices = new ConcurrentHashMap<>();
  private final ExecutorService myExecutor = Executors.newSingleThreadExecutor(runnable -> {
    Thread thread = new Thread(runnable, "Application");
    thread.setDaemon(true);
    return thread;
  });

  Application() {
  }

  public <T> T getService(Class<T> serviceClass) {
    return serviceClass.cast(myServices.computeIfAbsent(serviceClass, aClass -> {
      try {
        return aClass.getDeclaredConstructor().newInstance();
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }));
  }

  public void invokeLater(Runnable runnable) {
    myExecutor.execute(runnable);
  }
}
