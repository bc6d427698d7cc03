// Stand-in for the Ruby plug-in's data of a run: user data that is copied with it.
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.openapi.util.Key;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

public class RubyCommandLineData {
  public static final Key<Integer> DISPATCHER_KEY = Key.create("ruby.debugger.dispatcher.port");

  private final Map<Key<?>, Object> myCopyableUserData = new ConcurrentHashMap<>();

  @SuppressWarnings("unchecked")
  public <T> @Nullable T getCopyableUserData(Key<T> key) {
    return (T)myCopyableUserData.get(key);
  }

  public <T> void putCopyableUserData(Key<T> key, T value) {
    myCopyableUserData.put(key, value);
  }
}
