// Stand-in for Fabric Loader and the game: boots Mixin, starts the mod and plays from standard input.
package net.fabricmc.loader;

import com.google.gson.*;
import com.mojang.brigadier.CommandDispatcher;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.io.*;
import java.util.*;
import me.shedaniel.clothconfig2.api.ConfigBuilder;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.*;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;

public class Launcher extends MixinServiceAbstract implements IClassBytecodeProvider, IGlobalPropertyService {
	private static final Map<IPropertyKey, Object> PROPERTIES = new HashMap<>();
	private static IMixinTransformer transformer;

	/** Defines the classes compiled here (files, not jars) from their transformed bytes. */
	private static final ClassLoader GAME = new ClassLoader(Launcher.class.getClassLoader()) {
		protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			var url = getParent().getResource(name.replace('.', '/') + ".class");
			// Only classes loaded from plain files are transformed; jar classes go to the parent
			// untouched, whereas Fabric Loader also applies mixins to classes in jars.
			if (findLoadedClass(name) != null || url == null || !url.getProtocol().equals("file")) return super.loadClass(name, resolve);
			byte[] bytes = transformer.transformClassBytes(name, name, bytes(name));
			return defineClass(name, bytes, 0, bytes.length);
		}
	};

	public static void main(String[] args) throws Exception {
		JsonObject mod = JsonParser.parseReader(new InputStreamReader(resource("fabric.mod.json"))).getAsJsonObject();
		MixinBootstrap.init();
		mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
		var gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		GAME.loadClass(Launcher.class.getName()).getMethod("play", JsonObject.class).invoke(null, mod);
	}

	public static void play(JsonObject mod) throws Exception {
		JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
		// Only main entrypoints run and only the first modmenu entrypoint is used, whereas Fabric
		// Loader and Mod Menu handle every one listed.
		for (JsonElement main : entrypoints.getAsJsonArray("main")) ((ModInitializer) create(main)).onInitialize();
		CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
		// Callbacks run once here; the game calls them again whenever it builds a new dispatcher.
		CommandRegistrationCallback.EVENT.forEach(callback -> callback.register(dispatcher, null, null));
		ModMenuApi modMenu = (ModMenuApi) create(entrypoints.getAsJsonArray("modmenu").get(0));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			int at = line.indexOf('=');
			try {
				if (line.startsWith("/")) {
					dispatcher.execute(line.substring(1), new class_2168());
				} else if (at >= 0) {
					// Each config line builds a fresh screen, sets one entry and saves at once,
					// where Mod Menu keeps the screen open until the player saves.
					ConfigBuilder screen = (ConfigBuilder) modMenu.getModConfigScreenFactory().create(null);
					screen.set(line.substring(0, at), line.substring(at + 1));
					screen.save();
					System.out.println(screen);
				} else {
					System.out.println(new class_1657(line).getDisplayName());
				}
			} catch (RuntimeException e) {
				System.out.println(e);
			}
		}
	}

	private static Object create(JsonElement type) throws Exception { return Class.forName(type.getAsString()).getConstructor().newInstance(); }

	private static InputStream resource(String name) { return Launcher.class.getClassLoader().getResourceAsStream(name); }

	private static byte[] bytes(String name) throws ClassNotFoundException {
		try (InputStream in = resource(name.replace('.', '/') + ".class")) { return in.readAllBytes(); }
		catch (Exception e) { throw new ClassNotFoundException(name, e); }
	}

	public void offer(IMixinInternal internal) {
		if (internal instanceof IMixinTransformerFactory factory) transformer = factory.createTransformer();
		super.offer(internal);
	}

	public String getName() { return "Launcher"; }
	public boolean isValid() { return true; }
	public IClassProvider getClassProvider() { return null; }
	public IClassBytecodeProvider getBytecodeProvider() { return this; }
	public ITransformerProvider getTransformerProvider() { return null; }
	public IClassTracker getClassTracker() { return null; }
	public IMixinAuditTrail getAuditTrail() { return null; }
	public Collection<String> getPlatformAgents() { return List.of(); }
	public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
	public InputStream getResourceAsStream(String name) { return resource(name); }

	public ClassNode getClassNode(String name) throws ClassNotFoundException { return getClassNode(name, false, 0); }
	public ClassNode getClassNode(String name, boolean transform) throws ClassNotFoundException { return getClassNode(name, transform, 0); }

	public ClassNode getClassNode(String name, boolean transform, int flags) throws ClassNotFoundException {
		ClassNode node = new ClassNode();
		new ClassReader(bytes(name)).accept(node, flags);
		return node;
	}

	record Key(String name) implements IPropertyKey {}
	public IPropertyKey resolveKey(String name) { return new Key(name); }

	public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }
	public <T> T getProperty(IPropertyKey key, T otherwise) { return (T) PROPERTIES.getOrDefault(key, otherwise); }
	public void setProperty(IPropertyKey key, Object value) { PROPERTIES.put(key, value); }
	public String getPropertyString(IPropertyKey key, String otherwise) { return Objects.toString(getProperty(key), otherwise); }
}
