// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit.event.player;
import org.bukkit.entity.*;
public class PlayerJoinEvent extends org.bukkit.event.Event {
	Player player;
	public PlayerJoinEvent(Player player) { this.player = player; }
	public Player getPlayer() { return player; }
}
