// Stand-in for the Ruby plug-in's credentials contribution.
package org.jetbrains.plugins.ruby.remote;

public interface RubyCredentialsContribution {
}
