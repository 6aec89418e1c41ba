// Stand-in for Brigadier's CommandDispatcher: a word picks the first child it names, or an argument.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import java.util.*;

public class CommandDispatcher<S> {
	private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", false);

	public void register(ArgumentBuilder<S> command) { root.then(command); }

	public int execute(String input, S source) {
		ArgumentBuilder<S> node = root;
		Map<String, String> arguments = new HashMap<>();
		for (String word : input.split(" ")) {
			// The first matching child wins, even an argument ahead of a literal; Brigadier
			// prefers literals.
			node = node.children.stream().filter(child -> child.argument || child.name.equals(word)).findFirst()
					.orElseThrow(() -> new IllegalArgumentException("Unknown command: " + input));
			if (node.argument) arguments.put(node.name, word);
		}
		return node.command.applyAsInt(new CommandContext<>(source, arguments));
	}
}
