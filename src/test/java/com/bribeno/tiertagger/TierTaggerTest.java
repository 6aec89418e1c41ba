/*
 * Drives the mod against a local HTTP server that serves stubs/api/rankings.json on a free port,
 * passing its URL through the tiertagger.apiUrl property. Commands go through a dispatcher filled
 * by the mod's registration callbacks, and sync() waits for the background fetch before copying
 * TierTagger.PLAYER_RANKS. The last test drives a separate JVM through the launcher's line
 * protocol.
 */
package com.bribeno.tiertagger;

import static org.junit.jupiter.api.Assertions.*;

import com.bribeno.tiertagger.config.ModConfig;
import com.mojang.brigadier.CommandDispatcher;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;
import java.util.function.Supplier;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class TierTaggerTest {
	static final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
	static final List<String> feedback = new ArrayList<>();
	static final class_2168 source = new class_2168() {
		public void method_9226(Supplier<class_2561> message, boolean toOps) { feedback.add(message.get().getString()); }
	};
	/**
	 * Volatile because the server's handler thread bumps requests and reads status while the test
	 * thread polls and changes them.
	 */
	static volatile int requests, status = 200;
	static String body, url;

	@BeforeAll
	static void start() throws Exception {
		body = Files.readString(Path.of("stubs/api/rankings.json"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests++;
			// A length of 0 makes HttpServer send the body chunked, so any body works, including
			// the broken one set later.
			exchange.sendResponseHeaders(status, 0);
			exchange.getResponseBody().write(body.getBytes());
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/rankings.json";
		System.setProperty("tiertagger.apiUrl", url);
		sync(() -> new TierTagger().onInitialize());
		CommandRegistrationCallback.EVENT.forEach(callback -> callback.register(dispatcher, null, null));
	}

	/** Waits until the server answered and no sync runs. */
	static Map<String, String> sync(Runnable action) throws InterruptedException {
		int before = requests;
		feedback.clear();
		action.run();
		// Polls every 25 ms for at most 200 rounds, about 5 seconds, and then returns the current
		// ranks even if the wait ran out; a sync counts as running while any thread has a lambda
		// of syncRankings on its stack.
		for (int i = 0; i < 200 && (requests == before || Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.anyMatch(frame -> frame.getMethodName().startsWith("lambda$syncRankings"))); i++) Thread.sleep(25);
		return Map.copyOf(TierTagger.PLAYER_RANKS);
	}

	static Map<String, String> syncFor(String category) throws InterruptedException {
		ModConfig.get().selectedCategory = category;
		Map<String, String> ranks = sync(() -> dispatcher.execute("tiertagger sync", source));
		// sync() cleared the list first, so the start message must be the command's only feedback.
		assertEquals(List.of("§aSynchronisierung gestartet..."), feedback);
		return ranks;
	}

	@Test
	void selectSavesTheCategoryAndResyncs() throws Exception {
		assertEquals(Map.of("Steve", "HT3", "Notch", "LT1"), sync(() -> dispatcher.execute("tiertagger select crystal", source)));
		assertEquals(List.of("§aKategorie auf §6crystal §agesetzt!"), feedback);
		// Resetting the value in memory before load proves that crystal was read back from the
		// saved file.
		ModConfig.get().selectedCategory = "vanilla";
		ModConfig.load();
		assertEquals("crystal", ModConfig.get().selectedCategory);
	}

	@Test
	void syncCommandReadsTheCategoryWithSwordAndVanillaStandingInAndKeepsTheRankingsWhenItFails() throws Exception {
		assertEquals(Map.of("Steve", "LT2", "Alex", "LT3", "Notch", "HT2"), syncFor("sword"));
		Map<String, String> vanilla = Map.of("Steve", "HT1", "Alex", "LT3", "Notch", "HT2");
		assertEquals(vanilla, syncFor("vanilla"));
		// A 500 reply and then malformed JSON must each leave the vanilla ranks; body and status
		// are restored because other tests share them.
		String rankings = body;
		status = 500;
		assertEquals(vanilla, syncFor("crystal"));
		status = 200;
		body = "{not json";
		assertEquals(vanilla, syncFor("crystal"));
		body = rankings;
	}

	@Test
	void prefixShowsSymbolAndRankColouredByItsFirstThreeCharacters() {
		// The trailing x shows the colour is chosen by LT3 alone.
		TierTagger.PLAYER_RANKS.put("Bronze", "LT3x");
		ModConfig.get().showIcon = true;
		ModConfig.get().selectedCategory = "unknown";
		assertEquals("§f❂§8 | §4LT3x§r ", TierTagger.getPrefix("Bronze").toString());
		ModConfig.get().showIcon = false;
		assertEquals("§4LT3x§r ", TierTagger.getPrefix("Bronze").toString());
	}

	@Test
	void launcherTagsTheNametagUntilTheSettingsScreenTurnsItOff(@TempDir Path game) throws Exception {
		// Started in a temporary directory, so the child begins with default settings and writes
		// its config file there.
		Process launcher = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dfile.encoding=UTF-8", "-Dtiertagger.apiUrl=" + url, "net.fabricmc.loader.Launcher").directory(game.toFile()).start();
		PrintWriter in = new PrintWriter(launcher.getOutputStream(), true);
		BufferedReader out = new BufferedReader(new InputStreamReader(launcher.getInputStream(), "UTF-8"));
		String nametag = "";
		// The default vanilla category gives Steve HT1, then crystal gives HT3; each tag is
		// retried because ranks arrive asynchronously, and the echoed config line is discarded.
		for (String tag : List.of("§f🗡§8 | §6HT1§r Steve", "§f✦§8 | §4HT3§r Steve")) {
			for (int i = 0; i < 200 && !nametag.equals(tag); i++) {
				in.println("Steve");
				nametag = out.readLine();
				Thread.sleep(25);
			}
			assertEquals(tag, nametag);
			in.println("Selected Category=crystal");
			out.readLine();
		}
		// Alex has no crystal rank, so the name comes back bare.
		in.println("Alex");
		assertEquals("Alex", out.readLine());
		in.println("Show in Nametag=false");
		out.readLine();
		in.println("Steve");
		assertEquals("Steve", out.readLine());
		assertTrue(Files.readString(game.resolve("config/tiertagger.json")).contains("\"showInNametag\": false"));
	}
}
