// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit.configuration.file;
import java.io.*;
public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try (var in = new FileInputStream(file)) {
			if (new org.yaml.snakeyaml.Yaml().load(in) instanceof java.util.Map<?, ?> values) config.map = values;
		} catch (Exception e) {}
		return config;
	}
}
