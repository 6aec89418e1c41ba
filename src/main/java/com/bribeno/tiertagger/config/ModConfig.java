/*
 * Holds one shared settings object (selected category, nametag and icon switches) that load and
 * save exchange with config/tiertagger.json under the working directory as pretty-printed JSON.
 * Failures in either direction are only logged.
 */
package com.bribeno.tiertagger.config;

import com.bribeno.tiertagger.TierTagger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;

public class ModConfig {
    private static final Path FILE = Path.of("config", "tiertagger.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static ModConfig instance = new ModConfig();

    public String selectedCategory = "vanilla";
    public boolean showInNametag = true;
    public boolean showIcon = true;

    public static ModConfig get() {
        return instance;
    }

    public static void load() {
        try {
            // Gson builds the object through the no-argument constructor, so keys absent from the
            // file keep the defaults declared below; a missing file leaves the current instance as
            // it was.
            if (Files.exists(FILE)) instance = GSON.fromJson(Files.readString(FILE), ModConfig.class);
        } catch (Exception e) {
            TierTagger.LOGGER.error("Error loading config: " + e.getMessage());
        }
    }

    public static void save() {
        try {
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, GSON.toJson(instance));
        } catch (Exception e) {
            TierTagger.LOGGER.error("Error saving config: " + e.getMessage());
        }
    }
}
