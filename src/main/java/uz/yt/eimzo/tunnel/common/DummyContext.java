package uz.yt.eimzo.tunnel.common;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Simple {@link Context}: a random UUID as its id and a map of values.
 */
public class DummyContext implements Context {

    /**
     * Set once from a random UUID, so each instance keeps its own id for its whole life.
     */
    private final String id = UUID.randomUUID().toString();
    /**
     * A HashMap, not synchronized; a key never set gives null.
     */
    private final Map<String, Object> values = new HashMap<>();

    @Override
    public String getID() {
        return id;
    }

    @Override
    public Object getValue(String key) {
        return values.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        values.put(key, value);
    }
}
