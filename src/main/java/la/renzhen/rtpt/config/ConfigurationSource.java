/*
 * Reads raw string values scoped by environment, either every key under a prefix or a single key.
 */
package la.renzhen.rtpt.config;

import java.util.Map;

public interface ConfigurationSource {
    Map<String, String> loadAll(String environment, String prefix);

    String get(String environment, String key);
}
