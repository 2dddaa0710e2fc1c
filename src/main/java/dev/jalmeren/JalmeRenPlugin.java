/*
 * Starts the plugin. On enable it copies and loads config.yml and the two GUI files, creates the
 * database tables, and builds the managers and listeners once. It then registers itself and the
 * listeners for events, and the BungeeCord channel in both directions. Other classes reach this
 * shared state through the getters here, each holding this plugin instance. Commands open the
 * homes GUI, toggle streamer mode or open the admin views. A join replays a pending cross-server
 * teleport, and a quit drops the admin's remembered overview page.
 */
package dev.jalmeren;

import dev.jalmeren.database.DatabaseManager;
import dev.jalmeren.gui.HomesGui;
import dev.jalmeren.listeners.AdminGuiClickListener;
import dev.jalmeren.listeners.GuiClickListener;
import dev.jalmeren.listeners.PluginMessageListener;
import dev.jalmeren.listeners.SignInputListener;
import dev.jalmeren.manager.HomeManager;
import dev.jalmeren.manager.TeleportManager;

import java.io.File;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Hauptklasse: laedt die Configs, verbindet die Datenbank und meldet Listener, Kanaele und
 * Befehle an.
 */
public class JalmeRenPlugin extends JavaPlugin implements Listener {

    /**
     * Used both to send Connect requests and to register the incoming listener; the proxy reads
     * plugin messages only on this exact channel name.
     */
    public static final String BUNGEE_CHANNEL = "BungeeCord";

    private FileConfiguration homesGuiConfig;
    private FileConfiguration adminGuiConfig;
    private DatabaseManager databaseManager;
    private HomeManager homeManager;
    private TeleportManager teleportManager;
    private SignInputListener signInputListener;
    private AdminGuiClickListener adminGuiClickListener;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when it is absent. This runs first so that the
        // database section exists before the DatabaseManager constructor reads it.
        saveDefaultConfig();
        homesGuiConfig = loadGuiConfig("homes-gui.yml");
        adminGuiConfig = loadGuiConfig("admin-gui.yml");

        // DatabaseManager is built before the managers and listeners, which reach it through
        // getDatabaseManager. createTables runs synchronously here, so the tables exist before any
        // event can query them.
        databaseManager = new DatabaseManager(this);
        databaseManager.createTables();
        homeManager = new HomeManager(this);
        teleportManager = new TeleportManager(this);
        // The sign and admin listeners are kept in fields because the command and quit handlers
        // call them directly; the plain GUI listener is only registered.
        signInputListener = new SignInputListener(this);
        adminGuiClickListener = new AdminGuiClickListener(this);

        getServer().getPluginManager().registerEvents(new GuiClickListener(this), this);
        getServer().getPluginManager().registerEvents(adminGuiClickListener, this);
        // Registers this class, so onJoin and onQuit below receive their events.
        getServer().getPluginManager().registerEvents(this, this);
        // The outgoing registration must be in place before TeleportManager can send Connect
        // messages on this channel.
        getServer().getMessenger().registerOutgoingPluginChannel(this, BUNGEE_CHANNEL);
        getServer().getMessenger().registerIncomingPluginChannel(this, BUNGEE_CHANNEL, new PluginMessageListener(this));
    }

    // Wird im Datenordner gespeichert, wenn sie fehlt, und von dort geladen
    private FileConfiguration loadGuiConfig(String fileName) {
        // saveResource with false never overwrites an existing file, so edits in the data folder
        // survive restarts. The file is read only here at enable, so changes take effect after a
        // restart.
        File file = new File(getDataFolder(), fileName);
        if (!file.exists()) saveResource(fileName, false);
        return YamlConfiguration.loadConfiguration(file);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command blocks get no reply. Returning true keeps the server from printing
        // the usage text.
        if (!(sender instanceof Player player)) return true;

        // Any other command name reaches default and returns false, which makes the server show
        // the usage.
        switch (command.getName().toLowerCase()) {
            case "homes" -> new HomesGui(this).open(player);
            case "streamermode" -> {
                // A player without a row reads as off, so the first toggle inserts a row with the
                // flag on.
                boolean streamerMode = !databaseManager.isStreamerMode(player.getUniqueId());
                databaseManager.setStreamerMode(player.getUniqueId(), streamerMode);
                sendMessage(player, streamerMode ? "streamermode-on" : "streamermode-off");
            }
            case "adminhomes" -> {
                if (!player.hasPermission("jalmeren.admin")) {
                    sendMessage(player, "no-permission");
                } else if (args.length == 0) {
                    // Without an argument the admin overview opens at page 0, the first page.
                    // Otherwise args[0] is taken as a player name and looked up directly.
                    adminGuiClickListener.openOverview(player, 0);
                } else {
                    signInputListener.requestAdminSearchDirect(player, args[0]);
                }
            }
            default -> { return false; }
        }
        return true;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Only schedules an async lookup; the teleport runs later on the main thread, and only if
        // a pending row names this server.
        teleportManager.teleportPending(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Forgets the overview page of the leaving admin, so after rejoining the admin returns to
        // page 1.
        adminGuiClickListener.removeViewing(event.getPlayer().getUniqueId());
    }

    /**
     * Schickt messages.KEY aus der config.yml mit Prefix; placeholderValuePairs sind
     * abwechselnd Platzhalter und Wert.
     */
    public void sendMessage(Player player, String key, String... placeholderValuePairs) {
        // A key that is missing under messages falls back to the key text itself, so the player
        // sees the key instead of nothing.
        String message = getConfig().getString("messages." + key, key);
        // Pairs are applied in order, and each replace changes every occurrence. An odd last
        // element has no value and is skipped by the i + 1 < length check. Example: "%home%",
        // "base", "%server%", "lobby" makes two replacements.
        for (int i = 0; i + 1 < placeholderValuePairs.length; i += 2) {
            message = message.replace(placeholderValuePairs[i], placeholderValuePairs[i + 1]);
        }
        // The prefix is looked up for every message and defaults to an empty prefix.
        player.sendMessage(getConfig().getString("messages.prefix", "") + message);
    }

    /**
     * TeleportManager compares this name with a home's server to choose between a local teleport
     * and a Connect.
     */
    public String getServerName() { return getConfig().getString("server-name", "server"); }
    public FileConfiguration getHomesGuiConfig() { return homesGuiConfig; }
    public FileConfiguration getAdminGuiConfig() { return adminGuiConfig; }
    public DatabaseManager getDatabaseManager() { return databaseManager; }
    public HomeManager getHomeManager() { return homeManager; }
    public TeleportManager getTeleportManager() { return teleportManager; }
    public SignInputListener getSignInputListener() { return signInputListener; }
    public AdminGuiClickListener getAdminGuiClickListener() { return adminGuiClickListener; }
}
