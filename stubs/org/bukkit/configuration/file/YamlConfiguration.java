// Stand-in for Bukkit's YamlConfiguration, read through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            // Bad YAML throws out of here; Bukkit logs it and returns an empty config.
            Map<String, Object> map = new Yaml().load(Files.readString(file.toPath()));
            if (map != null) {
                config.root = map;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return config;
    }
}
