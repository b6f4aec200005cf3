package uz.yt.eimzo.tunnel.common;

/**
 * Factory of {@link Context}
 */
public interface ContextFactory {

    /**
     * Create single instance of context including {@link Context#getID()} value for
     * tunnel operation
     *
     * @return {@link Context} instance, cannot be null
     */
    Context create();
}
