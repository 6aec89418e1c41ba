// Stand-in for Cloth Config's ConfigBuilder; the screen it builds is itself.
package me.shedaniel.clothconfig2.api;

import java.util.*;
import net.minecraft.class_2561;
import net.minecraft.class_437;

public class ConfigBuilder extends class_437 {
	private final Map<String, ConfigEntryBuilder.Field<?>> entries = new LinkedHashMap<>();
	private Runnable savingRunnable;

	public static ConfigBuilder create() { return new ConfigBuilder(); }
	public ConfigBuilder setParentScreen(class_437 parent) { return this; }
	public ConfigBuilder setTitle(class_2561 title) { return this; }
	public ConfigCategory getOrCreateCategory(class_2561 name) { return entry -> entries.put(entry.title, entry); }
	public ConfigEntryBuilder entryBuilder() { return new ConfigEntryBuilder(); }
	public void setSavingRunnable(Runnable savingRunnable) { this.savingRunnable = savingRunnable; }
	/**
	 * Cloth Config builds a separate screen; this returns the builder, so set and save reach it.
	 */
	public class_437 build() { return this; }
	public void set(String title, String value) { entries.get(title).set(value); }
	public String toString() { return entries.toString(); }

	public void save() {
		entries.values().forEach(ConfigEntryBuilder.Field::save);
		savingRunnable.run();
	}
}
