// Stand-in for the Bukkit API (see README.md): only the members JalbeVio calls, not the real API.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

/** Values under dotted paths, each dot a nested section. Arrays are kept as lists. */
public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * The deep flag is ignored in this stub, so only top-level keys come back, unlike Bukkit,
     * where true also lists every nested path.
     */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(path);
        }
        ConfigurationSection child = getConfigurationSection(path.substring(0, dot));
        return child == null ? null : child.get(path.substring(dot + 1));
    }

    /** A null value removes the path. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) {
                values.remove(path);
            } else {
                values.put(path, value instanceof Object[] array ? new ArrayList<>(Arrays.asList(array)) : value);
            }
            return;
        }
        String key = path.substring(0, dot);
        if (!(values.get(key) instanceof ConfigurationSection)) {
            if (value == null) {
                return;
            }
            values.put(key, new ConfigurationSection());
        }
        ((ConfigurationSection) values.get(key)).set(path.substring(dot + 1), value);
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number number ? number.longValue() : def;
    }

    public List<?> getList(String path) {
        return get(path) instanceof List<?> list ? list : null;
    }

    public ItemStack getItemStack(String path) {
        return get(path) instanceof ItemStack item ? item : null;
    }

    /** Plain maps, lists and scalars for the YAML writer. */
    protected Map<String, Object> toPlain() {
        Map<String, Object> plain = new LinkedHashMap<>();
        values.forEach((key, value) -> plain.put(key, plain(value)));
        return plain;
    }

    /** Reads back what toPlain wrote; keys become strings. */
    protected void fill(Map<?, ?> plain) {
        plain.forEach((key, value) -> values.put(String.valueOf(key), parse(value)));
    }

    private static Object plain(Object value) {
        if (value instanceof ConfigurationSection section) {
            return section.toPlain();
        }
        if (value instanceof ItemStack item) {
            return item.serialize();
        }
        if (value instanceof List<?> list) {
            return list.stream().map(ConfigurationSection::plain).toList();
        }
        return value;
    }

    private static Object parse(Object value) {
        if (value instanceof Map<?, ?> map) {
            // Any map holding the "==" key becomes an ItemStack in this stub, whereas Bukkit reads
            // that key as the name of a registered serializable class.
            if (map.containsKey("==")) {
                return ItemStack.deserialize(map);
            }
            ConfigurationSection section = new ConfigurationSection();
            section.fill(map);
            return section;
        }
        if (value instanceof List<?> list) {
            List<Object> parsed = new ArrayList<>();
            list.forEach(element -> parsed.add(parse(element)));
            return parsed;
        }
        return value;
    }
}
