/*
 * Fetches a JSON ranking list over HTTP, keeps one rank string per player name for the configured
 * category, and builds a styled text prefix from a stored rank. onInitialize loads ModConfig
 * before the first syncRankings because parsing reads the selected category from it. syncRankings
 * runs in the background and hands the body to parseRankings, which rebuilds PLAYER_RANKS, and
 * getPrefix reads that map. parseRankings and getPrefix are both static synchronized, so they lock
 * on the class and a lookup never runs during the clear-and-refill.
 */
package com.bribeno.tiertagger;

import com.bribeno.tiertagger.config.ModConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TierTagger implements ModInitializer {
	public static final String MOD_ID = "tiertagger";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Read once when the class loads; the built-in URL is used only when the JVM system property
	 * is absent.
	 */
	public static final String API_URL = System.getProperty("tiertagger.apiUrl", "https://rankings.example/api/rankings");
	
	/**
	 * Keys are player names exactly as the JSON "name" field gives them, so lookups are
	 * case-sensitive; values are raw rank strings such as "HT2".
	 */
	public static final Map<String, String> PLAYER_RANKS = new HashMap<>();

	@Override
	public void onInitialize() {
		LOGGER.info("CTL TierTagger Initialized!");
		
		ModConfig.load();

		// Initial load
		syncRankings();

		// Register commands
		registerCommands();
	}

	private void registerCommands() {
		// The lambda adds both subcommands to whichever dispatcher the event supplies when it
		// fires.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			dispatcher.register(class_2170.method_9247("tiertagger")
				.then(class_2170.method_9247("select")
					.then(class_2170.method_9244("category", StringArgumentType.string())
						.executes(this::selectCategory)
					)
				)
				.then(class_2170.method_9247("sync")
					.executes(context -> {
						syncRankings();
						// Sent right after the request is scheduled, so it reports only that
						// syncing started, not that it succeeded.
						context.getSource().method_9226(() -> class_2561.method_43470("§aSynchronisierung gestartet..."), false);
						return 1;
					})
				)
			);
		});
	}

	private int selectCategory(CommandContext<class_2168> context) {
		String category = StringArgumentType.getString(context, "category");
		// Any word or quoted string is stored unchecked; an unknown category leaves PLAYER_RANKS
		// empty after the resync.
		ModConfig.get().selectedCategory = category;
		ModConfig.save();
		
		// Refresh rankings to apply filter for new category
		syncRankings();
		
		context.getSource().method_9226(() -> class_2561.method_43470("§aKategorie auf §6" + category + " §agesetzt!"), false);
		return 1;
	}

	public static void syncRankings() {
		// runAsync uses the common ForkJoinPool, so the command caller does not wait on the
		// network; each call builds its own HttpClient.
		CompletableFuture.runAsync(() -> {
			try {
				HttpClient client = HttpClient.newHttpClient();
				HttpRequest request = HttpRequest.newBuilder()
						.uri(URI.create(API_URL))
						.GET()
						.build();

				HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
				
				// Any other status is dropped without a log line, and the previous map stays as it
				// was.
				if (response.statusCode() == 200) {
					parseRankings(response.body());
					LOGGER.info("Successfully synced " + PLAYER_RANKS.size() + " rankings.");
				}
			} catch (Exception e) {
				// Only the message is logged; on a request failure the map keeps its earlier
				// contents.
				LOGGER.error("Error syncing rankings: " + e.getMessage());
			}
		});
	}

	private static synchronized void parseRankings(String json) {
		try {
			// The body must be a top-level JSON array; anything else throws here and is caught
			// below, before the map is cleared.
			JsonArray array = JsonParser.parseString(json).getAsJsonArray();
			String category = ModConfig.get().selectedCategory; // Use config
			
			// Log available categories from first entry
			if (array.size() > 0) {
				JsonObject first = array.get(0).getAsJsonObject();
				if (first.has("tiers")) {
					LOGGER.info("Available categories from API: " + first.getAsJsonObject("tiers").keySet().toString());
				}
			}

			// An exception later in the loop, such as an entry without "name" or "tiers", stops it
			// and leaves only the entries already added.
			PLAYER_RANKS.clear();

			for (JsonElement element : array) {
				JsonObject obj = element.getAsJsonObject();
				String name = obj.get("name").getAsString();
				JsonObject tiers = obj.getAsJsonObject("tiers");

				// Try category, then fallbacks
				String actualCategory = category;
				// Example: with category "sword" and tiers {"vanilla":"LT3"}, actualCategory
				// becomes "vanilla" and "LT3" is stored; this swap happens only between these two
				// names.
				if (!tiers.has(category)) {
					if (category.equals("sword") && tiers.has("vanilla")) actualCategory = "vanilla";
					else if (category.equals("vanilla") && tiers.has("sword")) actualCategory = "sword";
				}

				if (tiers.has(actualCategory)) {
					String rank = tiers.get(actualCategory).getAsString();
					// Players whose rank is exactly "Unranked" are left out, so getPrefix returns
					// null for them.
					if (!rank.equals("Unranked")) {
						PLAYER_RANKS.put(name, rank);
					}
				}
			}
			LOGGER.info("Parsed " + PLAYER_RANKS.size() + " rankings for category: " + category);
		} catch (Exception e) {
			LOGGER.error("Error parsing rankings JSON: " + e.getMessage());
		}
	}

	public static synchronized class_2561 getPrefix(String playerName) {
		String rank = PLAYER_RANKS.get(playerName);
		if (rank == null) return null;

		String category = ModConfig.get().selectedCategory;
		String symbol;
		// The symbol follows the configured category, not the fallback key that supplied the rank;
		// toLowerCase lets "Sword" match here, while JSON keys were matched case-sensitively.
		switch (category.toLowerCase()) {
			case "vanilla":
			case "sword":
				symbol = "\uD83D\uDDE1"; // Sword icon
				break;
			case "crystal":
				symbol = "\u2726"; // Star/Crystal icon
				break;
			case "mace":
				symbol = "\uD83D\uDD28"; // Hammer icon
				break;
			case "axe":
				symbol = "\uD83E\uDE93"; // Axe icon
				break;
			case "uhc":
				symbol = "\uD83C\uDF4E"; // Apple icon
				break;
			case "potion":
				symbol = "\uD83E\uDDEA"; // Potion icon
				break;
			case "smp":
				symbol = "\uD83C\uDF0D"; // Globe icon
				break;
			default:
				symbol = "\u2742";
				break;
		}

		// Aufbau: Symbol + Trennzeichen (" | ") + Rang (Farbe je nach Tier)
		
		class_124 color = class_124.field_1080;
		// Only the first three characters choose the style, so "HT2+" lands in the HT2 case;
		// shorter ranks or other prefixes keep the initial field_1080 value.
		String rankTier = rank.length() >= 3 ? rank.substring(0, 3) : rank;
		
		switch (rankTier) {
			case "HT1":
			case "LT1":
				color = class_124.field_1065;
				break;
			case "HT2":
			case "LT2":
				color = class_124.field_1068;
				break;
			case "HT3":
			case "LT3":
				color = class_124.field_1079;
				break;
			case "HT4":
			case "LT4":
				color = class_124.field_1063;
				break;
			case "HT5":
			case "LT5":
				color = class_124.field_1080;
				break;
		}

		// With showIcon off, the symbol and separator become empty text, leaving the rank plus a
		// trailing space.
		return class_2561.method_43473()
				.method_10852(ModConfig.get().showIcon ? class_2561.method_43470(symbol).method_27692(class_124.field_1068) : class_2561.method_43473())
				.method_10852(ModConfig.get().showIcon ? class_2561.method_43470(" | ").method_27692(class_124.field_1063) : class_2561.method_43473())
				.method_10852(class_2561.method_43470(rank).method_27692(color))
				.method_10852(class_2561.method_43470(" ").method_27692(class_124.field_1070));
	}
}
