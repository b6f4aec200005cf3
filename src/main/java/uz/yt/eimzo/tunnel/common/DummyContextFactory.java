package uz.yt.eimzo.tunnel.common;

/**
 * Simple Factory of {@link Context}
 */
public class DummyContextFactory implements ContextFactory {

    @Override
    public Context create() {
        // Each call returns a new context instance.
        return new DummyContext();
    }
}
