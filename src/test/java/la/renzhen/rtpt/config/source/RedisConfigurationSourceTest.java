/*
 * Runs the shared source checks against RedisConfigurationSource backed by a local redis-server on
 * a free port, seeded through Jedis with module:environment:key strings.
 */
package la.renzhen.rtpt.config.source;

import la.renzhen.rtpt.config.LocalServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import redis.clients.jedis.Jedis;

class RedisConfigurationSourceTest extends SeededConfigurationSourceTest {
    static LocalServer redis;
    static Jedis jedis;

    @BeforeAll
    static void start() throws Exception {
        // --save "" turns off snapshots so the test leaves no dump file.
        redis = new LocalServer("redis-server", "--port", "{port}", "--bind", "127.0.0.1", "--save", "");
        jedis = new Jedis("127.0.0.1", redis.port);
        jedis.set("svc:prod:db.url", "h");
        jedis.set("svc:prod:db.port", "5432");
        jedis.set("svc:prod:name", "n");
        jedis.set("svc:dev:db.url", "dev");
        // A key under another module checks that only "svc" keys are read.
        jedis.set("other:prod:db.url", "other");
        source = new RedisConfigurationSource("svc", jedis);
    }

    @AfterAll
    static void stop() {
        jedis.close();
        redis.close();
    }
}
