// Stand-in for Brigadier's builders: one class for literal and argument nodes.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;
import java.util.*;
import java.util.function.ToIntFunction;

public class ArgumentBuilder<S> {
	public final String name;
	public final boolean argument;
	public final List<ArgumentBuilder<S>> children = new ArrayList<>();
	public ToIntFunction<CommandContext<S>> command;

	public ArgumentBuilder(String name, boolean argument) { this.name = name; this.argument = argument; }
	/**
	 * Children stay builders here, where Brigadier builds them into nodes.
	 */
	public ArgumentBuilder<S> then(ArgumentBuilder<S> child) { children.add(child); return this; }
	public ArgumentBuilder<S> executes(ToIntFunction<CommandContext<S>> command) { this.command = command; return this; }
}
