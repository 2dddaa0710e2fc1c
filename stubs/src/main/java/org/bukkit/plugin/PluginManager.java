// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit.plugin;
public interface PluginManager {
	void registerEvents(org.bukkit.event.Listener listener, Plugin plugin);
	Plugin getPlugin(String name);
}
