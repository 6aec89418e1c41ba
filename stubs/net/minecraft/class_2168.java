// Stand-in for Minecraft's command source: feedback is printed.
package net.minecraft;

import java.util.function.Supplier;

public class class_2168 {
	public void method_9226(Supplier<class_2561> feedback, boolean toOps) { System.out.println(feedback.get()); }
}
