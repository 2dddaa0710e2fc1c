// Stand-in.
package org.bukkit.plugin;
public interface Plugin extends org.bukkit.command.CommandExecutor {}
