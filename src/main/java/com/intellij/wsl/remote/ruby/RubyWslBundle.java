/*
 * Resolves localized strings for the WSL Ruby support from the messages.RubyWslBundle resource
 * bundle, either at once or as a lazy supplier.
 */
package com.intellij.wsl.remote.ruby;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class RubyWslBundle {
  private static final String BUNDLE = "messages.RubyWslBundle";
  /**
   * Shared loader bound to this class; both accessors delegate to it.
   */
  private static final DynamicBundle INSTANCE = new DynamicBundle(RubyWslBundle.class, BUNDLE);

  private RubyWslBundle() {
  }

  public static @Nls String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }

  /**
   * The key is resolved when the supplier is read, not when this method is called.
   */
  public static @NotNull Supplier<@Nls String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getLazyMessage(key, params);
  }
}
