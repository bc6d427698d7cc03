// Stand-in for the Ruby plug-in's SDK configuration error.
package org.jetbrains.plugins.ruby.ruby.sdk;

public class RubySdkConfigurationException extends Exception {
}
