/*
 * Runs the shared source checks against ConsulConfigurationSource, launching
 * stubs/ConsulKvStub.java as a single-file Java program on a free port and seeding it through
 * ConsulClient.
 */
package la.renzhen.rtpt.config.source;

import com.ecwid.consul.v1.ConsulClient;

import la.renzhen.rtpt.config.LocalServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Runs against the Consul KV stand-in in stubs/.
 */
class ConsulConfigurationSourceTest extends SeededConfigurationSourceTest {
    static LocalServer consul;

    @BeforeAll
    static void start() throws Exception {
        consul = new LocalServer(System.getProperty("java.home") + "/bin/java", "stubs/ConsulKvStub.java", "{port}");
        ConsulClient client = new ConsulClient("127.0.0.1", consul.port);
        // Seeded as module/environment/key under the "svc" module; the dev entry checks that other
        // environments stay out of prod results.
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
}
