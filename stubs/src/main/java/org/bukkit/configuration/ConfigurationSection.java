// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit.configuration;
import java.util.*;
public interface ConfigurationSection {
	String getString(String path);
	String getString(String path, String def);
	int getInt(String path, int def);
	List<String> getStringList(String path);
	ConfigurationSection getConfigurationSection(String path);
	Set<String> getKeys(boolean deep);
}
