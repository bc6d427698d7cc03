/*
 * Keeps one WSL socket proxy per local port for the whole application, creating it on first
 * request and disposing it when killed or when this service is disposed. getProxy and killProxy
 * share a concurrent map keyed by port.
 */
package com.intellij.wsl.remote.ruby;

import com.intellij.execution.wsl.WSLDistribution;
import com.intellij.execution.wsl.WslProxy;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Disposer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

@Service
public final class RubyWslSocketProxyManager implements Disposable {
  private static final Logger LOG = Logger.getInstance(RubyWslSocketProxyManager.class);

  private final Map<Integer, WslProxy> myProxyCache = new ConcurrentHashMap<>();

  static @NotNull RubyWslSocketProxyManager getInstance() {
    return ApplicationManager.getApplication().getService(RubyWslSocketProxyManager.class);
  }

  @NotNull
  WslProxy getProxy(@NotNull WSLDistribution distribution, int localPort) {
    // Keyed by port alone: a later call for the same port returns the cached proxy even if a
    // different distribution is passed.
    return myProxyCache.computeIfAbsent(localPort, port -> {
      WslProxy proxy = new WslProxy(distribution, port);
      // Registered as a child of this service, so disposing the service also disposes any proxy
      // still cached.
      Disposer.register(this, proxy);

      LOG.debug("Created socket proxy for ", distribution, "; local port: ", port);

      return proxy;
    });
  }

  void killProxy(int localPort) {
    // Removing before disposing lets a later getProxy for this port build a fresh proxy; an
    // unknown port is ignored.
    WslProxy proxy = myProxyCache.remove(localPort);
    if(proxy != null) {
      LOG.debug("Killing socket proxy ", proxy, " for local port ", localPort);
      Disposer.dispose(proxy);
    }
  }

  @Override
  public void dispose() {
    myProxyCache.clear();
  }

}
