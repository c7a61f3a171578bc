package la.renzhen.rtpt.config;

/**
 * Tracks Reloadable instances; a deregistered one is no longer reloaded.
 */
public interface ReloadStrategy {
    /**
     * register when it will be reloaded
     * @param reloadable
     */
    void register(Reloadable reloadable);

    /**
     * deregister when it will not reloaded anymore
     * @param reloadable
     */
    void deregister(Reloadable reloadable);

}
