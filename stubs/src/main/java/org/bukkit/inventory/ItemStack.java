// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit.inventory;
import org.bukkit.*;
import org.bukkit.inventory.meta.*;
import standin.StandInServer.*;
public class ItemStack {
	Material type;
	ItemMeta meta;
	public ItemStack(Material type) { this.type = type; meta = type == Material.PLAYER_HEAD ? new Skull() : new Meta(); }
	public Material getType() { return type; }
	public ItemMeta getItemMeta() { return type == Material.AIR ? null : meta.clone(); }
	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? new ItemStack(type).meta : meta.clone();
		return type != Material.AIR;
	}
}
