// Stands in for the Bukkit API.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> yml;

	public PluginDescriptionFile(InputStream stream) {
		// No fields are checked in this stub, while Bukkit throws InvalidDescriptionException when
		// name, main or version is missing.
		yml = new Yaml().load(stream);
	}

	public String getName() {
		return (String) yml.get("name");
	}

	public String getMain() {
		return (String) yml.get("main");
	}

	public String getVersion() {
		return String.valueOf(yml.get("version"));
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		return (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getPermissions() {
		return (Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of());
	}
}
