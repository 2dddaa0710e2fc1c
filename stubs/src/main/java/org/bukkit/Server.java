// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit;
import java.util.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
public interface Server {
	Inventory createInventory(InventoryHolder owner, int size, String title);
	org.bukkit.plugin.PluginManager getPluginManager();
	Player getPlayer(UUID id);
	Player getPlayerExact(String name);
	OfflinePlayer getOfflinePlayer(UUID id);
	OfflinePlayer getOfflinePlayer(String name);
	World getWorld(String name);
	org.bukkit.plugin.messaging.Messenger getMessenger();
	org.bukkit.scheduler.BukkitScheduler getScheduler();
}
