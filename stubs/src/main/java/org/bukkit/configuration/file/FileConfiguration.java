// Stand-in of the Bukkit API's FileConfiguration, not the real one: values by dotted path, kept
// as nested sections in a UTF-8 YAML file that org.yaml:snakeyaml reads and writes. A missing
// path gives its default, else 0, false or null.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final Options options = new Options();

    public static class Options {
        private boolean copyDefaults;

        public void copyDefaults(boolean copyDefaults) {
            this.copyDefaults = copyDefaults;
        }
    }

    public Options options() {
        return options;
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    /**
     * Setting null keeps the path with a null value, so get no longer falls back to the default;
     * Bukkit instead removes the path, and its default shows again.
     */
    public void set(String path, Object value) {
        values.put(path, value);
    }

    private Object get(String path) {
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public void load(File file) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            read(null, new Yaml().load(reader));
        }
    }

    private void read(String path, Object node) {
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                read(path == null ? String.valueOf(entry.getKey()) : path + "." + entry.getKey(), entry.getValue());
            }
        } else if (path != null) {
            values.put(path, node);
        }
    }

    @SuppressWarnings("unchecked")
    public void save(File file) throws IOException {
        Map<String, Object> flat = new LinkedHashMap<>(options.copyDefaults ? defaults : Map.of());
        flat.putAll(values);
        Map<String, Object> root = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : flat.entrySet()) {
            Map<String, Object> section = root;
            String[] keys = entry.getKey().split("\\.");
            for (int i = 0; i < keys.length - 1; i++) {
                section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
            }
            section.put(keys[keys.length - 1], entry.getValue());
        }
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(dumperOptions).dump(root, writer);
        }
    }
}
