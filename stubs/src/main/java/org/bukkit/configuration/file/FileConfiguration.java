// Stands in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection;
import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;

/**
 * Unlike Bukkit, where FileConfiguration is abstract and YamlConfiguration extends it, this stub
 * wraps a YamlConfiguration and forwards each call to it.
 */
public class FileConfiguration {
	private final YamlConfiguration yaml;

	public FileConfiguration(YamlConfiguration yaml) {
		this.yaml = yaml;
	}

	public FileConfigurationOptions options() {
		return new FileConfigurationOptions(yaml);
	}

	public ConfigurationSection getConfigurationSection(String path) {
		return yaml.getConfigurationSection(path);
	}

	public String getString(String path) {
		return yaml.getString(path);
	}

	public int getInt(String path) {
		return yaml.getInt(path);
	}

	public boolean getBoolean(String path) {
		return yaml.getBoolean(path);
	}

	public List<String> getStringList(String path) {
		return yaml.getStringList(path);
	}

	public void set(String path, Object value) {
		yaml.set(path, value);
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		yaml.save(file);
	}
}
