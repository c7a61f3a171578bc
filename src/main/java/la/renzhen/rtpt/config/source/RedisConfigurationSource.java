/*
 * Reads configuration from Redis string keys named module:environment:key. loadAll finds keys with
 * a glob pattern, fetches their values in one MGET, and returns them keyed relative to
 * module:environment.
 */
package la.renzhen.rtpt.config.source;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import la.renzhen.rtpt.config.ConfigurationSource;

import redis.clients.jedis.Jedis;

public class RedisConfigurationSource implements ConfigurationSource {
    String module;
    Jedis jedis;

    public RedisConfigurationSource(String module, Jedis jedis) {
        this.module = module;
        this.jedis = jedis;
    }

    @Override
    public Map<String, String> loadAll(String environment, String prefix) {
        prefix = Optional.ofNullable(prefix).orElse("");
        // Example: module "app", environment "prod" and prefix "db" give pattern "app:prod:db*".
        String redisPattern = String.format("%s:%s:%s*", module, environment, prefix);
        // Length of "app:prod:" is 9, so "app:prod:db.url" becomes "db.url".
        int length = String.format("%s:%s:", module, environment).length();
        Map<String, String> values = new HashMap<>();

        Set<String> keySets = jedis.keys(redisPattern);
        // Redis rejects MGET with no keys, so an empty match returns early.
        if (keySets.isEmpty()) {
            return values;
        }
        // The keys are copied into an array so that the MGET results, which come back in argument
        // order, can be paired by index.
        String[] keys = new String[keySets.size()];
        Iterator<String> it = keySets.iterator();
        for (int i = 0; i < keySets.size(); i++) {
            keys[i] = it.next();
        }

        List<String> valueList = jedis.mget(keys);
        int i = 0;
        for (String key : keys) {
            String rkey = key.substring(length);
            // A key deleted between KEYS and MGET comes back as null and is stored with a null
            // value.
            String value = valueList.get(i++);
            values.put(rkey, value);
        }
        return values;
    }

    @Override
    public String get(String environment, String key) {
        String redisKey = String.format("%s:%s:%s", module, environment, key);
        return jedis.get(redisKey);
    }
}
