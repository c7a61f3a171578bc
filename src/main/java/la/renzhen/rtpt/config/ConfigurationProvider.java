package la.renzhen.rtpt.config;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Reads configuration values and converts them to requested types, or binds them onto an interface
 * through invoke.
 */
public interface ConfigurationProvider {
    /**
     * get all configurations for this module
     * @return
     */
    Map<String,String> allConfiguration();

    /**
     * get latest configuration for the key
     * @param key
     * @return the latest value
     */
    String getProperty(String key);
    default <T> T getProperty(String key, Class<T> type,String defaultValue) {
        // The cast to Type selects the abstract overload. Without it this call resolves to itself
        // and recurses forever.
        return this.getProperty(key, (Type) type,defaultValue);
    }
    /**
     * get latest configuration and with the convert to the type
     * @param key
     * @param type
     * @param <T>
     * @return the latest configuration value
     */
    default <T> T getProperty(String key, Class<T> type) {
        // The cast is needed for the same reason: it routes to the Type overload instead of back
        // to this method.
        return this.getProperty(key, (Type) type);
    }

    /**
     * get latest configuration and convert the value to the type
     * @param key
     * @param type
     * @param defaultValue
     * @param <T>
     * @return the latest value of the key which converted to the type
     */
    <T> T getProperty(String key, Type type,String defaultValue);

    /**
     * get the latest value of the key which converted to the type
     * @param key
     * @param type
     * @param <T>
     * @return the latest value of the key which converted to the type, it can be a Map or a list
     */
    default <T> T getProperty(String key, Type type) {
        // With a null default, a missing key gives null.
        return this.getProperty(key, type, null);
    }

    /**
     * map to the Class
     * @param configurationClass
     * @return the object which filled by the latest configurations
     */
    <T> T invoke(Class<T> configurationClass);
}
