// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit;
public interface OfflinePlayer {
	String getName();
	java.util.UUID getUniqueId();
	boolean hasPlayedBefore();
}
