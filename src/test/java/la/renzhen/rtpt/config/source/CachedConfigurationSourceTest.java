/*
 * Shows that CachedConfigurationSource answers from a snapshot taken at reload, starting empty,
 * and ignores later source changes until the next reload.
 */
package la.renzhen.rtpt.config.source;

import java.util.Map;

import la.renzhen.rtpt.config.MapConfigurationSource;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CachedConfigurationSourceTest {

    @Test
    void servesTheSnapshotOfTheLastReload() {
        MapConfigurationSource source = new MapConfigurationSource().put("prod", "app.k", "1").put("prod", "other", "x");
        CachedConfigurationSource cached = new CachedConfigurationSource("prod", "app", source);
        // Nothing is cached before the first reload.
        assertEquals(Map.of(), cached.loadAll("prod", "app"));

        cached.reload();
        source.put("prod", "app.k", "2");
        // The "2" written after the reload is not visible yet, and "other" falls outside "app".
        assertEquals(Map.of("app.k", "1"), cached.loadAll("prod", "app"));
        assertEquals("1", cached.get("prod", "app.k"));

        cached.reload();
        assertEquals("2", cached.get("prod", "app.k"));
    }
}
