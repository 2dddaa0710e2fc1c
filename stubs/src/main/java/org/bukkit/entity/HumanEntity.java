// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit.entity;
import org.bukkit.*;
import org.bukkit.inventory.*;
public interface HumanEntity extends org.bukkit.command.CommandSender {
	World getWorld();
	Location getLocation();
	boolean teleport(Location location);
	InventoryView openInventory(Inventory inventory);
	void closeInventory();
}
