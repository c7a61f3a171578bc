/*
 * Keeps test values in one HashMap under "environment/key", so each environment reads only its own
 * entries.
 */
package la.renzhen.rtpt.config;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * An in-memory source for tests: values are held under "environment/key".
 */
public class MapConfigurationSource implements ConfigurationSource {
    final Map<String, String> values = new HashMap<>();

    public MapConfigurationSource put(String environment, String key, String value) {
        values.put(environment + "/" + key, value);
        return this;
    }

    @Override
    public Map<String, String> loadAll(String environment, String prefix) {
        // A null prefix matches the whole environment; matching is plain startsWith, so "app" also
        // matches "apple".
        String start = environment + "/" + (prefix == null ? "" : prefix);
        // Strips "environment/" from the returned keys, e.g. "prod/app.k" becomes "app.k".
        return values.entrySet().stream().filter(e -> e.getKey().startsWith(start))
                .collect(Collectors.toMap(e -> e.getKey().substring(environment.length() + 1), Map.Entry::getValue));
    }

    @Override
    public String get(String environment, String key) {
        return values.get(environment + "/" + key);
    }
}
