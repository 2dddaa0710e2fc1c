// Stand-in Minecraft server that loads the plugin, with a console (see stubs/ in the README).
package standin;
import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;
import java.util.logging.*;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.*;
import org.bukkit.plugin.messaging.*;
import org.bukkit.scheduler.*;
import org.yaml.snakeyaml.*;
import static java.nio.charset.StandardCharsets.UTF_8;
public class StandInServer implements Server, PluginManager, Messenger, BukkitScheduler {
	Path dir;
	StringBuffer output = new StringBuffer();
	Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	Map<String, Plugin> commands = new HashMap<>();
	List<Listener> listeners = new CopyOnWriteArrayList<>();
	Set<List<Object>> outgoing = ConcurrentHashMap.newKeySet();
	Map<UUID, OnlinePlayer> online = new ConcurrentHashMap<>();
	Map<UUID, String> known = new ConcurrentHashMap<>();
	Map<String, World> worlds = new ConcurrentHashMap<>();
	BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
	List<Future<?>> async = new CopyOnWriteArrayList<>();
	ExecutorService pool = Executors.newCachedThreadPool();
	public record PluginSetup(String name, File dataFolder, URLClassLoader loader, Logger logger) { public static PluginSetup loading; }
	record Chest(String getTitle, ItemStack[] items) implements Inventory, InventoryView {
		public void setItem(int index, ItemStack item) { items[index] = item; }
		public ItemStack getItem(int index) { return items[index]; }
		public Inventory getTopInventory() { return this; }
	}
	record KnownPlayer(String getName, UUID getUniqueId, boolean hasPlayedBefore) implements OfflinePlayer {}
	interface Work { void run() throws Throwable; }
	public static class Meta implements ItemMeta {
		String displayName = "";
		List<String> lore;
		OfflinePlayer owner;
		public void setDisplayName(String name) { displayName = name; }
		public String getDisplayName() { return displayName; }
		public void setLore(List<String> lore) { this.lore = lore == null ? null : List.copyOf(lore); }
		public List<String> getLore() { return lore; }
		public boolean setOwningPlayer(OfflinePlayer owner) { this.owner = owner; return true; }
		public OfflinePlayer getOwningPlayer() { return owner; }
		public Meta clone() {
			try { return (Meta) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
		}
	}
	public static class Skull extends Meta implements SkullMeta {}
	public class OnlinePlayer implements Player {
		String name;
		UUID id;
		List<String> permissions;
		Location location = new Location(world("world"), 0, 64, 0, 0, 0);
		Chest view, inventory = new Chest("Inventory", new ItemStack[36]);
		Consumer<String> signEditor;
		OnlinePlayer(String name, List<String> permissions) { this.name = name; this.permissions = permissions; id = offlineId(name); }
		public void openSignEditor(Consumer<String> finish) { signEditor = finish; print(name + " opened a sign editor"); }
		public String getName() { return name; }
		public UUID getUniqueId() { return id; }
		public boolean hasPlayedBefore() { return known.containsKey(id); }
		public void sendMessage(String message) { print(name + " <- " + message); }
		/**
		 * Only the permissions listed after the name in the join command count, with no operators
		 * or permission defaults as in Bukkit.
		 */
		public boolean hasPermission(String permission) { return permissions.contains(permission); }
		public World getWorld() { return location.getWorld(); }
		public Location getLocation() { return location; }
		/**
		 * Always succeeds and fires no teleport event, unlike Bukkit.
		 */
		public boolean teleport(Location to) {
			print(name + " teleported to " + to.getWorld().getName() + " " + to.getX() + " " + to.getY() + " " + to.getZ() + " " + to.getYaw() + " " + to.getPitch());
			location = to;
			return true;
		}
		public InventoryView openInventory(Inventory inventory) {
			print(name + " opened \"" + (view = (Chest) inventory).getTitle + "\"");
			return view;
		}
		public void closeInventory() {
			if (view != null) print(name + " closed \"" + view.getTitle + "\"");
			view = null;
		}
		/**
		 * Plays nothing, unlike Bukkit, where the player hears the sound at that location.
		 */
		public void playSound(Location location, Sound sound, float volume, float pitch) {}
		public void sendPluginMessage(Plugin source, String channel, byte[] message) {
			if (!outgoing.contains(List.of(source, channel))) throw new IllegalArgumentException("Unregistered channel " + channel);
			var text = new StringBuilder(name + " plugin message " + channel + ":");
			var in = new DataInputStream(new ByteArrayInputStream(message));
			safely(() -> { while (in.available() > 0) text.append(" " + in.readUTF()); });
			print(text.toString());
		}
	}
	public StandInServer(File dir, URL... extraPlugins) {
		this.dir = dir.toPath();
		Bukkit.setServer(this);
		safely(() -> {
			if (Files.exists(players())) for (String line : Files.readAllLines(players())) known.put(UUID.fromString(line.substring(0, 36)), line.substring(37));
			var jars = new File(dir, "plugins").listFiles((folder, name) -> name.endsWith(".jar"));
			if (jars != null) for (var jar : jars) safely(() -> load(jar.toURI().toURL()));
			for (URL url : extraPlugins) safely(() -> load(url));
		});
		plugins.values().forEach(plugin -> safely(plugin::onEnable));
		safely(this::runTasks);
	}
	public static void main(String[] args) {
		var server = new StandInServer(new File("."));
		var in = new Scanner(System.in, UTF_8);
		for (String line = ""; !line.equals("stop"); ) server.execute(line = in.hasNextLine() ? in.nextLine().trim() : "stop");
		System.exit(0);
	}
	public String execute(String line) {
		output.setLength(0);
		safely(() -> command(line.trim()));
		safely(this::runTasks);
		return output.toString();
	}
	private void command(String line) throws Exception {
		String[] word = line.split(" +");
		OnlinePlayer player = word[0].matches("move|give|cmd|click|sign|show|quit") ? Objects.requireNonNull((OnlinePlayer) getPlayerExact(word[1]), word[1] + " is not online") : null;
		switch (word[0]) {
			case "" -> {}
			case "join" -> {
				player = new OnlinePlayer(word[1], List.of(word).subList(2, word.length));
				online.put(player.id, player);
				fire(new PlayerJoinEvent(player));
				known.put(player.id, player.name);
				Files.write(players(), known.entrySet().stream().map(entry -> entry.getKey() + " " + entry.getValue()).toList());
			}
			case "move" -> player.location = new Location(world(word[2]), Double.parseDouble(word[3]), Double.parseDouble(word[4]), Double.parseDouble(word[5]), 0, 0);
			case "give" -> player.inventory.setItem(Integer.parseInt(word[2]), new ItemStack(Material.valueOf(word[3].toUpperCase())));
			case "cmd" -> {
				var plugin = commands.get(word[2].toLowerCase());
				if (plugin == null) print("Unknown command: " + word[2]);
				else plugin.onCommand(player, new Command(word[2].toLowerCase()) {}, word[2], Arrays.copyOfRange(word, 3, word.length));
			}
			case "click", "show" -> {
				var view = player.view;
				if (view == null) print(player.name + " has no open inventory");
				else if (word[0].equals("click")) {
					// A slot past the open chest is a slot of the player's own inventory, counted on from the chest.
					int slot = Integer.parseInt(word[2]);
					boolean own = slot >= view.items.length;
					var event = new InventoryClickEvent(view, own ? player.inventory : view, player, own ? slot - view.items.length : slot, ClickType.valueOf(word.length > 3 ? word[3].toUpperCase() : "LEFT"));
					fire(event);
					print("click cancelled: " + event.isCancelled());
				} else {
					print(player.name + " sees \"" + view.getTitle + "\"");
					for (int slot = 0; slot < view.items.length; slot++) {
						if (view.items[slot] == null || !(view.items[slot].getItemMeta() instanceof Meta meta)) continue;
						print("  " + slot + " " + view.items[slot].getType() + " \"" + meta.displayName + "\"" + (meta.lore == null ? "" : " | " + String.join(" | ", meta.lore))
								+ (meta.owner == null ? "" : " head=" + meta.owner.getName()));
					}
				}
			}
			case "sign" -> {
				var editor = player.signEditor;
				player.signEditor = null;
				if (editor == null) print(player.name + " has no sign editor open");
				else editor.accept(line.replaceFirst("\\S+ +\\S+ *", ""));
			}
			case "quit" -> {
				fire(new PlayerQuitEvent(player));
				online.remove(player.id);
			}
			case "stop" -> plugins.values().forEach(plugin -> safely(plugin::onDisable));
			default -> print("Unknown console command: " + line);
		}
	}
	private void load(URL url) throws Exception {
		var loader = new URLClassLoader(new URL[] {url}, getClass().getClassLoader());
		Map<?, ?> description = new Yaml().load(loader.findResource("plugin.yml").openStream());
		String name = "" + description.get("name");
		PluginSetup.loading = new PluginSetup(name, dir.resolve("plugins/" + name).toFile(), loader, new Logger(name, null) {
			public void log(LogRecord record) { print("[" + name + "] " + record.getLevel() + ": " + record.getMessage()); }
		});
		JavaPlugin plugin = (JavaPlugin) loader.loadClass("" + description.get("main")).getConstructor().newInstance();
		plugins.put(name, plugin);
		if (description.get("commands") instanceof Map<?, ?> map) map.keySet().forEach(command -> commands.put(("" + command).toLowerCase(), plugin));
	}
	private Path players() { return dir.resolve("players.txt"); }
	private static UUID offlineId(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8)); }
	private World world(String name) { return worlds.computeIfAbsent(name, key -> () -> key); }
	private void fire(Event event) {
		for (Listener listener : listeners) for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) safely(() -> { method.setAccessible(true); method.invoke(listener, event); });
		}
	}
	private void print(String text) {
		System.out.println(text);
		output.append(text + "\n");
	}
	private void safely(Work work) {
		try {
			work.run();
		} catch (Throwable e) {
			print("ERROR: " + (e instanceof InvocationTargetException invocation ? invocation.getCause() : e));
		}
	}
	private void runTasks() throws InterruptedException {
		for (Runnable task; ; ) {
			if ((task = tasks.poll(1, TimeUnit.MILLISECONDS)) != null) safely(task::run);
			else if (async.stream().allMatch(Future::isDone) && tasks.isEmpty()) return;
		}
	}
	public Inventory createInventory(InventoryHolder owner, int size, String title) { return new Chest(title, new ItemStack[size]); }
	public PluginManager getPluginManager() { return this; }
	public Player getPlayer(UUID id) { return online.get(id); }
	public Player getPlayerExact(String name) {
		for (OnlinePlayer player : online.values()) if (player.name.equalsIgnoreCase(name)) return player;
		return null;
	}
	public OfflinePlayer getOfflinePlayer(UUID id) {
		return online.containsKey(id) ? online.get(id) : new KnownPlayer(known.get(id), id, known.containsKey(id));
	}
	public OfflinePlayer getOfflinePlayer(String name) {
		for (UUID id : known.keySet()) if (known.get(id).equalsIgnoreCase(name)) return getOfflinePlayer(id);
		return new KnownPlayer(name, offlineId(name), false);
	}
	public World getWorld(String name) { return worlds.get(name); }
	public Messenger getMessenger() { return this; }
	public BukkitScheduler getScheduler() { return this; }
	public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }
	public Plugin getPlugin(String name) { return plugins.get(name); }
	public void registerOutgoingPluginChannel(Plugin source, String channel) { outgoing.add(List.of(source, channel)); }
	/**
	 * The listener is dropped, so incoming plugin messages never reach it, unlike Bukkit, which
	 * registers it and delivers messages on that channel.
	 */
	public PluginMessageListenerRegistration registerIncomingPluginChannel(Plugin source, String channel, PluginMessageListener listener) { return new PluginMessageListenerRegistration(); }
	/**
	 * A queued task runs only when runTasks drains the queue after a console command or at
	 * startup, not on the next tick as in Bukkit.
	 */
	public BukkitTask runTask(Plugin plugin, Runnable task) {
		tasks.add(task);
		return new BukkitTask() {};
	}
	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
		async.add(pool.submit(() -> safely(task::run)));
		return new BukkitTask() {};
	}
}
