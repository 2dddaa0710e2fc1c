// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit.plugin.java;
import java.io.*;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.configuration.file.*;
import standin.StandInServer.*;
public abstract class JavaPlugin implements org.bukkit.plugin.Plugin {
	private final PluginSetup setup = PluginSetup.loading;
	private FileConfiguration config;
	public void onEnable() {}
	public void onDisable() {}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
	public String getName() { return setup.name(); }
	public java.util.logging.Logger getLogger() { return setup.logger(); }
	public Server getServer() { return Bukkit.getServer(); }
	public File getDataFolder() { return setup.dataFolder(); }
	/**
	 * Reads only the data folder's config.yml and sets no defaults from the plugin jar, unlike
	 * Bukkit, which uses the jar's config.yml as defaults.
	 */
	public FileConfiguration getConfig() {
		return config != null ? config : (config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml")));
	}
	public void saveDefaultConfig() { saveResource("config.yml", false); }
	public void saveResource(String path, boolean replace) {
		File target = new File(getDataFolder(), path);
		if (target.exists() && !replace) return;
		target.getParentFile().mkdirs();
		try (var in = setup.loader().findResource(path).openStream(); var out = new FileOutputStream(target)) {
			in.transferTo(out);
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot save " + path, e);
		}
	}
}
