// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit.plugin;
public interface Plugin extends org.bukkit.command.CommandExecutor {}
