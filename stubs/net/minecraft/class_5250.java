// Stand-in for Minecraft's MutableText, printed with its § codes.
package net.minecraft;

import java.util.*;
import java.util.stream.Collectors;

public class class_5250 implements class_2561 {
	private final String text;
	private final List<class_2561> siblings = new ArrayList<>();
	private String format = "";

	class_5250(String text) { this.text = text; }
	public class_5250 method_10852(class_2561 sibling) { siblings.add(sibling); return this; }
	public class_5250 method_27692(class_124 formatting) { format += formatting; return this; }
	public String getString() { return text + siblings.stream().map(class_2561::getString).collect(Collectors.joining()); }
	/**
	 * Prints § codes before the text, unlike Minecraft's debug form.
	 */
	public String toString() { return format + text + siblings.stream().map(Object::toString).collect(Collectors.joining()); }
}
