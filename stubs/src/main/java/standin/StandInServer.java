/*
 * The stand-in server that plays the host of a Bukkit plug-in. Started in a folder, it loads
 * every plugins/*.jar as a server does (plugin.yml, a class loader per jar, data folder
 * plugins/<name>/, onEnable), next to a stand-in Vault with an in-memory economy. It holds one
 * world named "world" (its blocks are kept in world.txt across a stop) and the players who
 * joined, and reads lines: host actions (see the README), "/CMD ARGS" typed by the current player,
 * and any other line as a console command.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.jar.JarFile;
import java.util.logging.Level;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Animals;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Drives Bukkit plug-ins from text input on one thread: the constructor restores saved blocks,
 * enables Vault and then the jars' plug-ins, and main then alternates handle() for each typed line
 * with tick() for the scheduler. handle() splits a line into words and either changes the world
 * itself or fires a Bukkit event through the plugin manager and, unless a listener cancelled it,
 * applies the outcome and prints it. Actions that aim at a block use target(), the block the
 * current player looks at, so a 'player' line must come before them. The commands and owners maps
 * are filled by loadPlugins and emptied together by disablePlugins, so a reload rebuilds both from
 * the jars.
 */
public class StandInServer {
	/**
	 * Materials the line of sight passes through when target() searches; any other material stops
	 * the search at that block.
	 */
	private static final Set<Material> TRANSPARENT = EnumSet.of(Material.AIR, Material.WATER, Material.LAVA);

	private final File folder;
	private final Server server;
	private final World world = new World("world");
	private final JavaPlugin vault = new Vault();
	/**
	 * Lower-cased command names and aliases from every plugin.yml, each alias mapping to the same
	 * Command object as its name.
	 */
	private final Map<String, Command> commands = new HashMap<>();
	/**
	 * The plug-in that declared each command, so command() knows whose onCommand to call.
	 */
	private final Map<Command, JavaPlugin> owners = new HashMap<>();
	/**
	 * One class loader per loaded jar, closed and dropped by disablePlugins.
	 */
	private final List<URLClassLoader> loaders = new ArrayList<>();
	/**
	 * The player that '/' commands and block actions act for; set by a 'player' line and null
	 * until then.
	 */
	private Player player;

	/**
	 * Sender for lines without a leading '/'; it passes every permission check.
	 */
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			server.print("[to CONSOLE] " + message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}
	};

	public StandInServer(File folder, PrintStream out) {
		this.folder = folder;
		this.server = new Server(out);
		Bukkit.setServer(server);
		server.addWorld(world);
		// Each line of world.txt is 'X Y Z MATERIAL', as written by 'stop'; a malformed line makes
		// this constructor throw.
		File saved = new File(folder, "world.txt");
		if (saved.exists()) {
			for (String line : read(saved)) {
				String[] w = line.split(" ");
				world.getBlockAt(i(w[0]), i(w[1]), i(w[2])).setType(Material.valueOf(w[3]));
			}
		}
		// Vault has no jar, so its file is null; it is added and enabled before loadPlugins, so
		// before any jar's plug-in.
		vault.init(server, "Vault", null, new File(folder, "plugins" + File.separator + "Vault"));
		server.getPluginManager().addPlugin(vault);
		server.getPluginManager().enablePlugin(vault);
		loadPlugins();
		server.print("Done. Type 'player NAME op' to join.");
	}

	private static List<String> read(File file) {
		try {
			return Files.readAllLines(file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static int i(String number) {
		return Integer.parseInt(number);
	}

	private void loadPlugins() {
		// listFiles gives null when plugins/ is missing, which the loop below treats as no jars.
		File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		List<JavaPlugin> loaded = new ArrayList<>();
		for (File jar : jars == null ? new File[0] : jars) {
			try (JarFile jarFile = new JarFile(jar)) {
				// A jar without plugin.yml yields a null entry and fails here; the catch below
				// logs it and goes on with the next jar.
				Map<?, ?> desc = new Yaml().load(jarFile.getInputStream(jarFile.getEntry("plugin.yml")));
				String name = (String) desc.get("name");
				// The plug-in's own classes come from its jar first, so that a plug-in that is on
				// the class path too (as in tests) still gets classes and statics of its own.
				URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()) {
					@Override
					protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
						synchronized (getClassLoadingLock(className)) {
							Class<?> c = findLoadedClass(className);
							if (c != null) {
								return c;
							}
							// A class missing from this jar, such as a Bukkit class, is asked of
							// the parent loader.
							try {
								return findClass(className);
							} catch (ClassNotFoundException e) {
								return super.loadClass(className, resolve);
							}
						}
					}
				};
				loaders.add(loader);
				// The main class needs an accessible no-argument constructor.
				JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) desc.get("main")).getDeclaredConstructor().newInstance();
				plugin.init(server, name, jar, new File(folder, "plugins" + File.separator + name));
				server.getPluginManager().addPlugin(plugin);
				// A missing or non-map 'commands' section gives the plug-in no commands.
				Map<?, ?> declared = desc.get("commands") instanceof Map ? (Map<?, ?>) desc.get("commands") : Collections.emptyMap();
				for (Map.Entry<?, ?> entry : declared.entrySet()) {
					// Example: 'shop: {aliases: [s, store]}' maps shop, s and store to one Command
					// owned by this plug-in.
					Command command = new Command(String.valueOf(entry.getKey()));
					owners.put(command, plugin);
					// A name or alias already taken by an earlier jar is replaced by this one.
					commands.put(command.getName().toLowerCase(), command);
					Object aliases = entry.getValue() instanceof Map ? ((Map<?, ?>) entry.getValue()).get("aliases") : null;
					// Aliases may be a list, a single value or absent; 'aliases: s' becomes a
					// one-element list.
					for (Object alias : aliases instanceof List ? (List<?>) aliases : aliases == null ? Collections.emptyList() : Collections.singletonList(aliases)) {
						commands.put(String.valueOf(alias).toLowerCase(), command);
					}
				}
				loaded.add(plugin);
			} catch (Exception e) {
				server.getLogger().log(Level.SEVERE, "Could not load " + jar, e);
			}
		}
		// Enabling waits until every jar is loaded, so all plug-ins are in the plugin manager
		// before any onEnable runs.
		for (JavaPlugin plugin : loaded) {
			server.getLogger().info("Enabling " + plugin.getName());
			server.getPluginManager().enablePlugin(plugin);
		}
	}

	/**
	 * Disables the plug-ins, the last loaded first.
	 * @param all False to keep Vault enabled.
	 */
	private void disablePlugins(boolean all) {
		List<JavaPlugin> plugins = server.getPluginManager().getPlugins();
		// Reversed so that plug-ins added later are disabled before those added earlier.
		Collections.reverse(plugins);
		for (JavaPlugin plugin : plugins) {
			if (all || plugin != vault) {
				server.getPluginManager().disablePlugin(plugin);
			}
		}
		// Loaders are closed only after every plug-in is disabled, so onDisable can still load
		// classes from its jar.
		for (URLClassLoader loader : loaders) {
			try {
				loader.close();
			} catch (IOException e) {
				server.getLogger().warning("Could not close " + loader + ": " + e);
			}
		}
		// Until loadPlugins runs again, every plug-in command answers 'Unknown command'.
		loaders.clear();
		commands.clear();
		owners.clear();
	}

	/**
	 * Runs one server tick.
	 */
	public void tick() {
		server.getScheduler().tick();
	}

	/**
	 * Does what one typed line says.
	 * @return False once the server has stopped.
	 */
	public boolean handle(String line) {
		// An empty or blank line gives one empty word, which the first case ignores.
		String[] w = line.trim().split("\\s+");
		try {
			switch (w[0]) {
			case "":
				break;
			case "player":
				// Naming a player who already joined just makes them current again; 'op' counts
				// only for a new player.
				player = server.getPlayer(w[1]);
				if (player == null) {
					player = server.addPlayer(new Player(w[1], w.length > 2 && w[2].equals("op"), new Location(world, 0.5, 65.62, 0.5)));
					server.print(w[1] + " joined the game");
				}
				break;
			case "place":
				// Example: 'place 0 64 0 chest' sets a CHEST block there; an unknown material
				// throws IllegalArgumentException, printed by the catch below.
				world.getBlockAt(i(w[1]), i(w[2]), i(w[3])).setType(Material.valueOf(w[4].toUpperCase()));
				break;
			case "look":
				player().lookAt(world.getBlockAt(i(w[1]), i(w[2]), i(w[3])));
				break;
			case "open":
				// inventory() goes through player(), so player is known to be set when the view is
				// built; click and drag rely on the same order.
				InventoryView view = new InventoryView(inventory(), player);
				if (!call(new InventoryOpenEvent(view))) {
					server.print(target() + ": " + view.getTopInventory());
				}
				break;
			case "click":
				click(i(w[1]), InventoryAction.valueOf(w[2].toUpperCase()));
				break;
			case "drag":
				drag(Arrays.copyOfRange(w, 1, w.length));
				break;
			case "dispense":
				dispense();
				break;
			case "break":
				blockEvent(new BlockBreakEvent(target(), player));
				break;
			case "burn":
				blockEvent(new BlockBurnEvent(target()));
				break;
			case "change":
				blockEvent(new EntityChangeBlockEvent(target()));
				break;
			case "explode":
				// A mutable list, so listeners can remove the block from it to keep it.
				EntityExplodeEvent explosion = new EntityExplodeEvent(new ArrayList<>(Collections.singletonList(target())));
				if (!call(explosion)) {
					for (Block b : explosion.blockList()) {
						gone(b);
					}
				}
				// 'is kept' is printed only when a listener emptied the list; a cancelled
				// explosion is reported by call() instead.
				if (explosion.blockList().isEmpty()) {
					server.print(target() + " is kept");
				}
				break;
			case "kill":
				kill(EntityType.valueOf(w[1].toUpperCase()), w.length > 2 ? w[2] : null);
				break;
			case "wait":
				// Example: 'wait 1.5' runs about 30 ticks, one per 50 ms, and no other line is
				// handled meanwhile.
				long end = System.nanoTime() + (long) (Double.parseDouble(w[1]) * 1e9);
				while (System.nanoTime() < end) {
					tick();
					LockSupport.parkNanos(50_000_000L);
				}
				break;
			case "balance":
				// getRegistration gives null when no economy is registered, and the resulting
				// NullPointerException is printed by the catch below.
				Economy economy = server.getServicesManager().getRegistration(Economy.class).getProvider();
				server.print(player().getName() + " has " + economy.getBalance(player));
				break;
			case "reload":
				// Vault stays enabled across a reload; only the jars' plug-ins are loaded and
				// enabled anew.
				disablePlugins(false);
				server.getPluginManager().clearPlugins();
				server.getPluginManager().addPlugin(vault);
				loadPlugins();
				server.getLogger().info("Reload complete.");
				break;
			case "stop":
				disablePlugins(true);
				server.getScheduler().shutdown();
				// The world is saved after every plug-in is disabled, so blocks changed in
				// onDisable are saved too.
				StringBuilder blocks = new StringBuilder();
				// Only solid blocks are written, in the format the constructor reads back.
				for (Block b : world.getSolidBlocks()) {
					Location l = b.getLocation();
					blocks.append(l.getBlockX()).append(' ').append(l.getBlockY()).append(' ').append(l.getBlockZ()).append(' ').append(b.getType()).append('\n');
				}
				Files.write(new File(folder, "world.txt").toPath(), blocks.toString().getBytes(StandardCharsets.UTF_8));
				// Returning false ends main's loop.
				return false;
			default:
				// Any other first word, with or without a leading '/', is dispatched as a command.
				command(line.trim());
			}
		} catch (RuntimeException | IOException e) {
			// A failing line is only printed; the server keeps reading.
			server.print("Cannot do '" + line + "': " + e);
		}
		return true;
	}

	private Player player() {
		// Callers that need a player go through here, so a missing player gives a readable message
		// instead of a NullPointerException.
		if (player == null) {
			throw new IllegalStateException("no player has joined: type 'player NAME op'");
		}
		return player;
	}

	private Block target() {
		// 50 is the farthest distance searched.
		return player().getTargetBlock(TRANSPARENT, 50);
	}

	private Inventory inventory() {
		BlockState state = target().getState();
		// Only a block whose state is an InventoryHolder has slots to open, click, drag or
		// dispense from.
		if (!(state instanceof InventoryHolder)) {
			throw new IllegalStateException(target() + " has no inventory");
		}
		return ((InventoryHolder) state).getInventory();
	}

	/**
	 * Fires an event.
	 * @return True if a listener cancelled it.
	 */
	private boolean call(Event event) {
		server.getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			server.print(event.getClass().getSimpleName() + " cancelled");
		}
		return event.isCancelled();
	}

	private void gone(Block block) {
		server.print(block + " is gone");
		block.setType(Material.AIR);
	}

	private void blockEvent(BlockEvent event) {
		if (!call(event)) {
			gone(event.getBlock());
		}
	}

	private void command(String line) {
		// A leading '/' means the current player typed it, so one must have joined; otherwise the
		// console sends it.
		CommandSender sender = line.startsWith("/") ? player() : console;
		String[] words = (line.startsWith("/") ? line.substring(1) : line).split("\\s+");
		// Lookup is by lower-cased name or alias, so '/SHOP' and '/shop' reach the same command,
		// while the typed word is passed as the label.
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"help\" for help.");
			return;
		}
		JavaPlugin plugin = owners.get(command);
		// A registered plug-in that is not enabled keeps its commands listed but refuses them
		// here.
		if (!plugin.isEnabled()) {
			sender.sendMessage("Cannot execute command '" + words[0] + "': " + plugin.getName() + " is disabled.");
			return;
		}
		// Example: '/shop buy 3' gives label 'shop' and args ['buy', '3']; the boolean result of
		// onCommand is not used.
		try {
			plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (Throwable t) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			server.getLogger().log(Level.SEVERE, "Unhandled exception executing command '" + words[0] + "' in plugin " + plugin.getName(), t);
		}
	}

	private void printView(InventoryView view, Event event) {
		server.print("cancelled: " + event.isCancelled() + ", cursor: " + player.getItemOnCursor());
		server.print("top: " + view.getTopInventory());
		server.print("player: " + view.getBottomInventory());
	}

	private void click(int slot, InventoryAction action) {
		InventoryView view = new InventoryView(inventory(), player);
		InventoryClickEvent event = server.getPluginManager().callEvent(new InventoryClickEvent(view, slot, action));
		// The slot is read after listeners ran, so a change they made there is what gets moved or
		// picked up.
		ItemStack item = view.getItem(slot);
		if (!event.isCancelled() && item != null) {
			if (action == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
				// Slots below the top inventory's size are the top one's, higher ones the
				// player's; with a 27-slot chest, slot 30 moves into the chest.
				Inventory other = slot < view.getTopInventory().getSize() ? view.getBottomInventory() : view.getTopInventory();
				// addItem returns what did not fit; its first leftover goes back into the slot,
				// and the slot empties when all fit.
				Collection<ItemStack> rest = other.addItem(item).values();
				view.setItem(slot, rest.isEmpty() ? null : rest.iterator().next());
			} else {
				// PICKUP_HALF takes the larger half, so 5 items give 3 to the cursor and leave 2;
				// any other action takes one item.
				int taken = action == InventoryAction.PICKUP_ALL ? item.getAmount()
						: action == InventoryAction.PICKUP_HALF ? (item.getAmount() + 1) / 2 : 1;
				ItemStack cursor = new ItemStack(item);
				cursor.setAmount(taken);
				player.setItemOnCursor(cursor);
				item.setAmount(item.getAmount() - taken);
				// An emptied stack is cleared from the slot rather than left at amount zero.
				if (item.getAmount() == 0) {
					view.setItem(slot, null);
				}
			}
		}
		printView(view, event);
	}

	private void drag(String[] slotWords) {
		InventoryView view = new InventoryView(inventory(), player);
		// A TreeSet drops repeated slots and visits the rest in ascending order.
		Set<Integer> slots = new TreeSet<>();
		for (String s : slotWords) {
			slots.add(i(s));
		}
		InventoryDragEvent event = server.getPluginManager().callEvent(new InventoryDragEvent(view, slots));
		ItemStack cursor = player.getItemOnCursor();
		if (!event.isCancelled() && cursor != null) {
			// Each slot's share is rounded down: 7 items over 3 slots puts 2 in each empty slot
			// and leaves 1 on the cursor; an occupied slot's share stays on the cursor, and no
			// slots at all throws ArithmeticException.
			int each = cursor.getAmount() / slots.size();
			for (int slot : slots) {
				if (each > 0 && view.getItem(slot) == null) {
					ItemStack put = new ItemStack(cursor);
					put.setAmount(each);
					view.setItem(slot, put);
					cursor.setAmount(cursor.getAmount() - each);
				}
			}
			if (cursor.getAmount() == 0) {
				player.setItemOnCursor(null);
			}
		}
		printView(view, event);
	}

	private void dispense() {
		Block block = target();
		Inventory inv = inventory();
		// Only the first non-empty slot gives an item, one per call.
		for (int slot = 0; slot < inv.getSize(); slot++) {
			ItemStack stack = inv.getItem(slot);
			if (stack != null) {
				// The item is taken out before the event fires; when it is cancelled, addItem puts
				// it back, possibly into another slot.
				ItemStack item = new ItemStack(stack);
				item.setAmount(1);
				stack.setAmount(stack.getAmount() - 1);
				if (stack.getAmount() == 0) {
					inv.setItem(slot, null);
				}
				if (call(new BlockDispenseEvent(block, item))) {
					inv.addItem(item);
				} else {
					world.dropItemNaturally(block.getLocation(), item);
				}
				server.print(block + ": " + inv);
				return;
			}
		}
		server.print(block + " has nothing to dispense");
	}

	private void kill(EntityType type, String name) {
		Location loc = target().getLocation();
		LivingEntity mob = type.isMonster() ? new Monster(type, name, loc, player) : new Animals(type, name, loc, player);
		// The drops list is mutable so death listeners can add or remove items; whatever it holds
		// afterwards is dropped at the target block.
		List<ItemStack> drops = new ArrayList<>(Collections.singletonList(new ItemStack(type.getDrop())));
		server.print((name == null ? type : name) + " died");
		server.getPluginManager().callEvent(new EntityDeathEvent(mob, drops));
		for (ItemStack drop : drops) {
			world.dropItemNaturally(loc, drop);
		}
	}

	/**
	 * Starts the server in the folder given as the first argument (else the current one) and
	 * reads lines from standard input, ticking 20 times a second meanwhile.
	 */
	public static void main(String[] args) throws InterruptedException {
		StandInServer standIn = new StandInServer(new File(args.length > 0 ? args[0] : "."), System.out);
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		// Standard input is read on its own thread so ticking goes on while nothing is typed; end
		// of input queues 'stop' so the world is still saved.
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} catch (IOException e) {
				System.err.println("Cannot read standard input: " + e);
			}
			lines.add("stop");
		});
		// A daemon thread, so returning from main after 'stop' does not wait on a read still
		// blocked on standard input.
		reader.setDaemon(true);
		reader.start();
		while (true) {
			// poll waits at most 50 ms, giving about 20 ticks a second when idle; each handled
			// line is followed by one tick as well.
			String line = lines.poll(50, TimeUnit.MILLISECONDS);
			if (line != null && !standIn.handle(line)) {
				return;
			}
			standIn.tick();
		}
	}
}
