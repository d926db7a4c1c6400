// Stand-in for the Paper API: a YAML file's values, read by dotted paths.
package org.bukkit.configuration.file;

import java.util.List;
import java.util.Map;

public class FileConfiguration {

    private final Map<?, ?> root;

    public FileConfiguration(Map<?, ?> root) { this.root = root != null ? root : Map.of(); }

    private Object get(String path) {
        Object node = root;
        for (String key : path.split("\\."))
            node = node instanceof Map<?, ?> map ? map.get(key) : null;
        return node;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    /**
     * Bukkit skips entries that are not strings or primitives, while this stub turns every entry
     * into text.
     */
    public List<String> getStringList(String path) {
        return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }
}
