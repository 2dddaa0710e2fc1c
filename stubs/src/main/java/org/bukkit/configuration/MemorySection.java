// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit.configuration;
import java.util.*;
public class MemorySection implements ConfigurationSection {
	protected Map<?, ?> map = Map.of();
	protected MemorySection() {}
	private Object get(String path) {
		Object value = map;
		for (String key : path.split("\\.")) value = value instanceof Map<?, ?> section ? section.get(key) : null;
		return value;
	}
	public String getString(String path) { return getString(path, null); }
	public String getString(String path, String def) {
		Object value = get(path);
		return value == null || value instanceof Map ? def : "" + value;
	}
	public int getInt(String path, int def) { return get(path) instanceof Number number ? number.intValue() : def; }
	public List<String> getStringList(String path) {
		return get(path) instanceof List<?> values ? values.stream().map(value -> "" + value).toList() : List.of();
	}
	public ConfigurationSection getConfigurationSection(String path) {
		if (!(get(path) instanceof Map<?, ?> values)) return null;
		var section = new MemorySection();
		section.map = values;
		return section;
	}
	/**
	 * deep is ignored and only top-level keys come back, unlike Bukkit, where true also adds
	 * nested paths.
	 */
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		map.keySet().forEach(key -> keys.add("" + key));
		return keys;
	}
}
