// Stand-in for the IDE platform's message bundle: reads a ResourceBundle and formats its messages.
package com.intellij;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class DynamicBundle {
  private final Class<?> myBundleClass;
  private final String myPathToBundle;

  public DynamicBundle(@NotNull Class<?> bundleClass, @NotNull String pathToBundle) {
    myBundleClass = bundleClass;
    myPathToBundle = pathToBundle;
  }

  public @NotNull String getMessage(@NotNull String key, Object @NotNull ... params) {
    ResourceBundle bundle = ResourceBundle.getBundle(myPathToBundle, java.util.Locale.ROOT, myBundleClass.getClassLoader());
    return MessageFormat.format(bundle.getString(key), params);
  }

  public @NotNull Supplier<String> getLazyMessage(@NotNull String key, Object @NotNull ... params) {
    return () -> getMessage(key, params);
  }
}
