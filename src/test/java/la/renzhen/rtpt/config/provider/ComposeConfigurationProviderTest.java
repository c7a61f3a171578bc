/*
 * Checks ComposeConfigurationProvider over an in-memory source: allConfiguration keeps only prod
 * keys under "app", getProperty returns raw text or JSON-converted values, and invoke binds an
 * annotated interface under the prefix.
 */
package la.renzhen.rtpt.config.provider;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import la.renzhen.rtpt.config.ConfigurationProvider;
import la.renzhen.rtpt.config.FluentConfiguration;
import la.renzhen.rtpt.config.MapConfigurationSource;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ComposeConfigurationProviderTest {

    @FluentConfiguration("db")
    interface Db {
        String url();

        Integer port();

        @FluentConfiguration.DefaultValue("5")
        Integer pool();

        List<Integer> replicas();

        default String address() {
            return url() + ":" + port();
        }
    }

    /**
     * The dev, "other", "empty" and unprefixed "db.url" entries exist to show what the provider
     * leaves out; "db.url" is reached only with a blank prefix.
     */
    MapConfigurationSource source = new MapConfigurationSource()
            .put("prod", "app.db.url", "h")
            .put("prod", "app.db.port", "5432")
            .put("prod", "app.db.replicas", "[1,2]")
            .put("prod", "app.db.address", "not read")
            .put("prod", "other.key", "x")
            .put("dev", "app.db.url", "dev")
            .put("prod", "db.url", "plain")
            .put("prod", "empty", "");

    ConfigurationProvider provider = new ComposeConfigurationProvider(source, "prod", "app");

    @Test
    void allConfigurationLoadsTheProviderEnvironmentAndPrefix() {
        assertEquals(Map.of("app.db.url", "h", "app.db.port", "5432", "app.db.replicas", "[1,2]",
                "app.db.address", "not read"), provider.allConfiguration());
    }

    @Test
    void getPropertyReadsRawOrConvertsWithJackson() {
        assertEquals("5432", provider.getProperty("app.db.port"));
        // Values are parsed as JSON, so "5432" gives 5432 and "[1,2]" a List of 1 and 2.
        assertEquals(5432, provider.getProperty("app.db.port", Integer.class));
        assertEquals(Arrays.asList(1, 2), provider.getProperty("app.db.replicas", new TypeReference<List<Integer>>() {
        }.getType()));
        // String targets get the raw text, so "h" works here though it fails as an Integer below.
        assertEquals("h", provider.getProperty("app.db.url", String.class));
        // For an absent key the default "7" is converted like stored text; without a default the
        // result is null.
        assertEquals(7, provider.getProperty("absent", Integer.class, "7"));
        assertNull(provider.getProperty("absent", Integer.class));
        // An empty stored string counts as present, so "default" is not used.
        assertEquals("", provider.getProperty("empty", String.class, "default"));
    }

    @Test
    void aValueThatIsNotJsonThrowsForAnInteger() {
        assertThrows(JsonProcessingException.class, () -> provider.getProperty("app.db.url", Integer.class));
    }

    @Test
    void invokeBindsAnInterfaceUnderThePrefix() {
        Db db = provider.invoke(Db.class);
        assertEquals("h", db.url());
        // pool has no stored key, so @DefaultValue "5" supplies it.
        assertEquals(5, db.pool());
        assertEquals(Arrays.asList(1, 2), db.replicas());

        // A blank prefix binds Db straight to "db.url", giving "plain".
        assertEquals("plain", new ComposeConfigurationProvider(source, "prod", " ").invoke(Db.class).url());
    }

    @Test
    void aDefaultMethodRunsItsOwnBody() {
        assertEquals("h:5432", provider.invoke(Db.class).address());
    }
}
