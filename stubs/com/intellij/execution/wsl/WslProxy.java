// Stand-in for the IDE platform's WSL socket proxy: relays each connection on an ephemeral loopback port to a local port.
package com.intellij.execution.wsl;

import com.intellij.openapi.Disposable;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

public class WslProxy implements Disposable {
  private final ServerSocket myServerSocket;

  public WslProxy(WSLDistribution distribution, int localPort) {
    try {
      // Listens on this machine's loopback, whereas the platform proxy takes its ingress port
      // inside the distribution and relays it to the Windows side.
      myServerSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    startDaemon(() -> {
      while (!myServerSocket.isClosed()) {
        try {
          Socket ingress = myServerSocket.accept();
          relay(ingress, new Socket(InetAddress.getLoopbackAddress(), localPort));
        }
        catch (IOException ignored) {
        }
      }
    });
  }

  public int getWslIngressPort() {
    return myServerSocket.getLocalPort();
  }

  @Override
  public void dispose() {
    try {
      myServerSocket.close();
    }
    catch (IOException ignored) {
    }
  }

  private static void relay(Socket first, Socket second) {
    AtomicInteger openDirections = new AtomicInteger(2);
    for (Socket[] direction : new Socket[][]{{first, second}, {second, first}}) {
      startDaemon(() -> {
        try {
          direction[0].getInputStream().transferTo(direction[1].getOutputStream());
          direction[1].shutdownOutput();
        }
        catch (IOException ignored) {
        }
        if (openDirections.decrementAndGet() == 0) {
          try (first; second) {
          }
          catch (IOException ignored) {
          }
        }
      });
    }
  }

  private static void startDaemon(Runnable runnable) {
    Thread thread = new Thread(runnable, "WslProxy");
    thread.setDaemon(true);
    thread.start();
  }
}
