/*
 * Plugs Ruby into the WSL credentials contribution: the class acts as its own Ruby contribution,
 * reports the Ruby contribution interface as its language type, and returns itself.
 */
package com.intellij.wsl.remote.ruby;

import com.intellij.wsl.remoteSdk.WSLCredentialsContribution;

import org.jetbrains.plugins.ruby.remote.RubyCredentialsContribution;

final class RubyWSLCredentialsContribution extends WSLCredentialsContribution<RubyCredentialsContribution> implements RubyCredentialsContribution {
  public Class<RubyCredentialsContribution> getLanguageContributionClass() {
    return RubyCredentialsContribution.class;
  }

  @Override
  public RubyCredentialsContribution getLanguageContribution() {
    return this;
  }
}
