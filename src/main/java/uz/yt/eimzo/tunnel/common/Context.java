package uz.yt.eimzo.tunnel.common;

/**
 * Context used in tunnel operation. Context identified by {@link #getID()} and associated with this tunnel session
 */
public interface Context {

    /**
     * @return unique context id
     */
    String getID();

    /**
     * Get context value stored by {@link #setValue(String, Object)}
     *
     * @param key
     * @return Value
     */
    Object getValue(String key);

    /**
     * Store context value to be accessed using {@link #getValue(String)}
     *
     * @param key
     * @param value
     */
    void setValue(String key, Object value);
}
