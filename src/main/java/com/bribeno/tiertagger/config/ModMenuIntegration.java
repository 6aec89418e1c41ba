/*
 * Builds a Cloth Config settings screen for Mod Menu that edits the shared ModConfig instance in
 * place. Each entry's save consumer writes its field, and the saving runnable persists the whole
 * config. Changing the category also starts a ranking resync, which parses later in the background
 * and reads the category from ModConfig, so it sees the new value.
 */
package com.bribeno.tiertagger.config;

import com.bribeno.tiertagger.TierTagger;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.Arrays;
import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.class_2561;

public class ModMenuIntegration implements ModMenuApi {
    /**
     * Fixed dropdown choices; "vanilla" and "sword" are the pair parseRankings falls back between,
     * and getPrefix gives both the same symbol.
     */
    private static final List<String> CATEGORIES = Arrays.asList(
            "vanilla", "sword", "crystal", "mace", "axe", "uhc", "potion", "smp"
    );

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Each time the factory is invoked it builds a new screen, so every entry starts from the
        // current ModConfig values.
        return parent -> {
            ConfigBuilder builder = ConfigBuilder.create()
                    .setParentScreen(parent)
                    .setTitle(class_2561.method_43470("CTL TierTagger Settings"));

            ConfigCategory general = builder.getOrCreateCategory(class_2561.method_43470("General"));
            ConfigEntryBuilder entryBuilder = builder.entryBuilder();

            general.addEntry(entryBuilder.startStringDropdownMenu(class_2561.method_43470("Selected Category"), ModConfig.get().selectedCategory)
                    .setDefaultValue("vanilla")
                    .setSelections(CATEGORIES)
                    .setSaveConsumer(newValue -> { ModConfig.get().selectedCategory = newValue; TierTagger.syncRankings(); })
                    .build());

            general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Show in Nametag"), ModConfig.get().showInNametag)
                    .setDefaultValue(true)
                    .setSaveConsumer(newValue -> ModConfig.get().showInNametag = newValue)
                    .build());

            general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Show Icon"), ModConfig.get().showIcon)
                    .setDefaultValue(true)
                    .setSaveConsumer(newValue -> ModConfig.get().showIcon = newValue)
                    .build());

            builder.setSavingRunnable(ModConfig::save);

            return builder.build();
        };
    }
}
