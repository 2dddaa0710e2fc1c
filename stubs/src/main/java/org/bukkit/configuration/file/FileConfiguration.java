// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit.configuration.file;
public abstract class FileConfiguration extends org.bukkit.configuration.MemorySection {}
