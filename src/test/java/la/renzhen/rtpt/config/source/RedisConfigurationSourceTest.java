package la.renzhen.rtpt.config.source;

import java.util.Map;

import la.renzhen.rtpt.config.LocalServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class RedisConfigurationSourceTest {
    static LocalServer redis;
    static Jedis jedis;
    static RedisConfigurationSource source;

    @BeforeAll
    static void start() throws Exception {
        redis = new LocalServer("redis-server", "--port", "{port}", "--bind", "127.0.0.1", "--save", "");
        jedis = new Jedis("127.0.0.1", redis.port);
        jedis.set("svc:prod:db.url", "h");
        jedis.set("svc:prod:db.port", "5432");
        jedis.set("svc:prod:name", "n");
        jedis.set("svc:dev:db.url", "dev");
        jedis.set("other:prod:db.url", "other");
        source = new RedisConfigurationSource("svc", jedis);
    }

    @AfterAll
    static void stop() {
        jedis.close();
        redis.close();
    }

    @Test
    void loadAllReadsTheKeysUnderThePrefix() {
        assertEquals(Map.of("db.url", "h", "db.port", "5432"), source.loadAll("prod", "db"));
        assertEquals(Map.of("db.url", "h", "db.port", "5432", "name", "n"), source.loadAll("prod", null));
        assertEquals(Map.of(), source.loadAll("prod", "none"));
    }

    @Test
    void getReadsOneValue() {
        assertEquals("h", source.get("prod", "db.url"));
        assertNull(source.get("prod", "absent"));
    }
}
