/*
 * Keeps an in-memory snapshot of another source, filled only by reload using the environment and
 * prefix given at construction. loadAll and get ignore their environment and prefix arguments and
 * read the snapshot, which is empty until reload is first called.
 */
package la.renzhen.rtpt.config.source;

import java.util.HashMap;
import java.util.Map;

import la.renzhen.rtpt.config.ConfigurationSource;
import la.renzhen.rtpt.config.Reloadable;

import lombok.Getter;

public class CachedConfigurationSource implements ConfigurationSource, Reloadable {
    String environment;
    String prefix;
    @Getter
    ConfigurationSource configurationSource;

    /**
     * Volatile, and replaced whole on reload rather than mutated, so readers see either the old
     * map or the new one.
     */
    volatile Map<String, String> cache = new HashMap<>();


    public CachedConfigurationSource(String environment, String prefix, ConfigurationSource source) {
        this.environment = environment;
        this.prefix = prefix;
        this.configurationSource = source;
    }

    @Override
    public Map<String, String> loadAll(String environment, String prefix) {
        return cache;
    }

    @Override
    public String get(String environment, String key) {
        return cache.get(key);
    }

    @Override
    public void reload() {
        // Serialises concurrent reloads.
        synchronized (this) {
            cache = configurationSource.loadAll(environment, prefix);
        }
    }
}
