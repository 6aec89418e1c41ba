// Stand-in for Minecraft's Formatting: the six that the mod uses, printed as § codes.
package net.minecraft;

public enum class_124 {
	field_1065('6'), field_1068('f'), field_1079('4'), field_1063('8'), field_1080('7'), field_1070('r');

	private final char code;

	class_124(char code) { this.code = code; }
	public String toString() { return "§" + code; }
}
