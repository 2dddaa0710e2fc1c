// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit.inventory;
public interface Inventory {
	void setItem(int index, ItemStack item);
	ItemStack getItem(int index);
}
