package la.renzhen.rtpt.config;

/**
 * Reload the configuration remotely
 */
public interface Reloadable {
    /**
     * Refreshes held configuration from its underlying source.
     */
    void reload();
}
