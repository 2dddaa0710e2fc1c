// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit.scheduler;
import org.bukkit.plugin.*;
public interface BukkitScheduler {
	BukkitTask runTask(Plugin plugin, Runnable task);
	BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);
}
