// Stand-in for the Ruby plug-in's runner of Ruby processes.
package org.jetbrains.plugins.ruby.ruby.run;

public abstract class RubyAbstractRunner {
}
