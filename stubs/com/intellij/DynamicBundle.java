// Stand-in for the IDE platform's message bundle: reads a ResourceBundle and formats its messages.
package com.intellij;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.function.Supplier;

public class DynamicBundle {
  private final Class<?> myBundleClass;
  private final String myPathToBundle;

  public DynamicBundle(Class<?> bundleClass, String pathToBundle) {
    myBundleClass = bundleClass;
    myPathToBundle = pathToBundle;
  }

  public String getMessage(String key, Object... params) {
    // Always loads the root locale, unlike the platform bundle, which follows the IDE's language.
    ResourceBundle bundle = ResourceBundle.getBundle(myPathToBundle, java.util.Locale.ROOT, myBundleClass.getClassLoader());
    return MessageFormat.format(bundle.getString(key), params);
  }

  public Supplier<String> getLazyMessage(String key, Object... params) {
    return () -> getMessage(key, params);
  }
}
