// Stand-in for Cloth Config's ConfigEntryBuilder and its fields, set from typed text.
package me.shedaniel.clothconfig2.api;

import java.util.List;
import java.util.function.Consumer;
import net.minecraft.class_2561;

public class ConfigEntryBuilder {
	public Field<String> startStringDropdownMenu(class_2561 title, String value) { return new Field<>(title, value); }
	public Field<Boolean> startBooleanToggle(class_2561 title, boolean value) { return new Field<>(title, value); }

	public static class Field<T> {
		final String title;
		private T value;
		private Consumer<T> saveConsumer;

		Field(class_2561 title, T value) { this.title = title.getString(); this.value = value; }
		public Field<T> setDefaultValue(T defaultValue) { return this; }
		/**
		 * Defaults and selections are dropped here, unlike Cloth Config, which keeps them for its
		 * entries.
		 */
		public Field<T> setSelections(List<T> selections) { return this; }
		public Field<T> setSaveConsumer(Consumer<T> saveConsumer) { this.saveConsumer = saveConsumer; return this; }
		public Field<T> build() { return this; }
		void set(String text) { value = (T) (value instanceof Boolean ? Boolean.valueOf(text) : text); }
		void save() { saveConsumer.accept(value); }
		public String toString() { return String.valueOf(value); }
	}
}
