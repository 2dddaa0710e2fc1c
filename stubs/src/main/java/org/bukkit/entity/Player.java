// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit.entity;
import org.bukkit.*;
public interface Player extends HumanEntity, OfflinePlayer {
	void playSound(Location location, Sound sound, float volume, float pitch);
	void sendPluginMessage(org.bukkit.plugin.Plugin source, String channel, byte[] message);
}
