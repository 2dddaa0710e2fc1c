// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit.inventory.meta;
import org.bukkit.*;
public interface SkullMeta extends ItemMeta {
	boolean setOwningPlayer(OfflinePlayer owner);
	OfflinePlayer getOwningPlayer();
}
