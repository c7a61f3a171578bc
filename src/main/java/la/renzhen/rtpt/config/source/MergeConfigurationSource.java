/*
 * Combines several sources in list order. On a duplicate key, the later source wins, for both the
 * merged map and single lookups. Every call queries every source.
 */
package la.renzhen.rtpt.config.source;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import la.renzhen.rtpt.config.ConfigurationSource;

import lombok.Data;

@Data
public class MergeConfigurationSource implements ConfigurationSource {
    List<ConfigurationSource> configurationSources;


    public MergeConfigurationSource(List<ConfigurationSource> configurationSources) {
        this.configurationSources = configurationSources;

    }

    @Override
    public Map<String, String> loadAll(String environment, String prefix) {
        // putAll in list order lets later maps overwrite earlier ones; an empty list yields an
        // empty map.
        return configurationSources.stream()
                .map(source -> source.loadAll(environment, prefix))
                .reduce(new HashMap<String, String>(), (merged, other) -> {
                    merged.putAll(other);
                    return merged;
                });
    }

    @Override
    public String get(String environment, String key) {
        // Nulls are dropped and the reduction keeps the last value, matching loadAll's later-wins
        // rule; with no hits the result is null.
        return configurationSources.stream()
                .map(source -> source.get(environment, key))
                .filter(value -> value != null)
                .reduce(null, (a, b) -> b);
    }
}
