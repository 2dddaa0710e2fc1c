// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit.inventory.meta;
import java.util.*;
public interface ItemMeta extends Cloneable {
	void setDisplayName(String name);
	String getDisplayName();
	void setLore(List<String> lore);
	List<String> getLore();
	ItemMeta clone();
}
