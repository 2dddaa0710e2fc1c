// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit;
import java.util.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
/**
 * setServer here replaces a server already set, unlike Bukkit, which throws.
 */
public final class Bukkit {
	static Server server;
	public static Server getServer() { return server; }
	public static void setServer(Server server) { Bukkit.server = server; }
	public static Inventory createInventory(InventoryHolder owner, int size, String title) { return server.createInventory(owner, size, title); }
	public static org.bukkit.plugin.PluginManager getPluginManager() { return server.getPluginManager(); }
	public static Player getPlayer(UUID id) { return server.getPlayer(id); }
	public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }
	public static OfflinePlayer getOfflinePlayer(UUID id) { return server.getOfflinePlayer(id); }
	public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
	public static World getWorld(String name) { return server.getWorld(name); }
}
