package la.renzhen.rtpt.config.source;

import com.ecwid.consul.v1.ConsulClient;

import java.util.Map;

import la.renzhen.rtpt.config.LocalServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Runs against the Consul KV stand-in in stubs/.
 */
class ConsulConfigurationSourceTest {
    static LocalServer consul;
    static ConsulConfigurationSource source;

    @BeforeAll
    static void start() throws Exception {
        consul = new LocalServer(System.getProperty("java.home") + "/bin/java", "stubs/ConsulKvStub.java", "{port}");
        ConsulClient client = new ConsulClient("127.0.0.1", consul.port);
        client.setKVValue("svc/prod/db.url", "h");
        client.setKVValue("svc/prod/db.port", "5432");
        client.setKVValue("svc/prod/name", "n");
        client.setKVValue("svc/dev/db.url", "dev");
        source = new ConsulConfigurationSource("127.0.0.1", consul.port, "svc", null);
    }

    @AfterAll
    static void stop() {
        consul.close();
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
