package la.renzhen.rtpt.config.source;

import java.util.Map;

import la.renzhen.rtpt.config.ConfigurationSource;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * The jobs of a source of module "svc" whose server is seeded with prod's db.url = h, db.port = 5432
 * and name = n, and dev's db.url = dev.
 */
abstract class SeededConfigurationSourceTest {
    static ConfigurationSource source;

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
