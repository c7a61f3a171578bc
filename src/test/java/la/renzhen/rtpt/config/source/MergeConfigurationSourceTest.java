/*
 * Checks that MergeConfigurationSource combines its sources in list order, with a later source's
 * value replacing an earlier one for the same key.
 */
package la.renzhen.rtpt.config.source;

import java.util.Arrays;
import java.util.Map;

import la.renzhen.rtpt.config.MapConfigurationSource;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class MergeConfigurationSourceTest {

    @Test
    void aLaterSourceWins() {
        MergeConfigurationSource merged = new MergeConfigurationSource(Arrays.asList(
                new MapConfigurationSource().put("prod", "both", "first").put("prod", "early", "1"),
                new MapConfigurationSource().put("prod", "both", "second")));

        // A null prefix loads everything; "early" survives from the first source while "both"
        // takes the second's value.
        assertEquals(Map.of("both", "second", "early", "1"), merged.loadAll("prod", null));
        assertEquals("second", merged.get("prod", "both"));
        assertEquals("1", merged.get("prod", "early"));
        assertNull(merged.get("prod", "none"));
    }
}
