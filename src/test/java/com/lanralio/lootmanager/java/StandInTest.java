package com.lanralio.lootmanager.java;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/**
 * Base of the tests that run the plug-in as the stand-in server loads it: a jar of
 * target/classes in the plugins folder of a fresh server folder, so every test gets a plug-in
 * with statics of its own.
 */
public abstract class StandInTest {
	/** A chest config that refills every second with 3 gold ingots and pays 50. */
	static final String QUICK = "time: '00:00:01'\nrandomness: '00:00:00'\nmessage: quick refilled\n"
			+ "items:\n  gold:\n    id: 266\n    amount: 3\nmoney:\n  amount: 50\n";

	private static File jar;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private StandInServer server;
	private int mark;

	private static synchronized File pluginJar() throws IOException {
		if (jar == null) {
			Path classes = Paths.get("target", "classes");
			jar = File.createTempFile("LootManager", ".jar");
			jar.deleteOnExit();
			try (JarOutputStream j = new JarOutputStream(new FileOutputStream(jar)); Stream<Path> files = Files.walk(classes)) {
				for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
					j.putNextEntry(new JarEntry(classes.relativize(p).toString().replace(File.separatorChar, '/')));
					Files.copy(p, j);
				}
			}
		}
		return jar;
	}

	/** The plug-in's data folder. */
	File data(String path) {
		return new File(tmp.getRoot(), "plugins/LootManager/" + path);
	}

	/** Writes a file under the plug-in's data folder. */
	void write(String path, String text) throws IOException {
		data(path).getParentFile().mkdirs();
		Files.write(data(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Starts the server and returns what it printed. */
	String start() throws IOException {
		File plugins = new File(tmp.getRoot(), "plugins");
		plugins.mkdirs();
		Files.copy(pluginJar().toPath(), new File(plugins, "LootManager.jar").toPath());
		server = new StandInServer(tmp.getRoot(), new PrintStream(out, true, "UTF-8"));
		return run();
	}

	/** Types lines at the server and returns what it printed since the last call. */
	String run(String... lines) {
		for (String line : lines) {
			server.handle(line);
		}
		String all = new String(out.toByteArray(), StandardCharsets.UTF_8);
		String since = all.substring(mark);
		mark = all.length();
		return since;
	}

	/** Starts the server; an op player looks at a chest at 3 64 0. */
	String startAtChest() throws IOException {
		return start() + run("player Steve op", "place 3 64 0 CHEST", "look 3 64 0");
	}

	/** Fills the looked-at block from the quick config and returns the slot of its gold. */
	String fillQuick() {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+): 3 x GOLD_INGOT").matcher(run("/lm fill quick", "wait 0.3", "open"));
		org.junit.Assert.assertTrue(m.find());
		return m.group(1);
	}

	static int count(String text, String part) {
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@After
	public void stop() {
		if (server != null) {
			server.handle("stop");
		}
	}
}
