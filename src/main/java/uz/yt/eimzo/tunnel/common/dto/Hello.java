package uz.yt.eimzo.tunnel.common.dto;

/**
 * One hello of the handshake, carrying its parameters
 *
 * @param <T> type of the hello parameters
 */
public class Hello<T> {
    /**
     * Set once by the constructor; null is not rejected.
     */
    final T params;

    public Hello(T params) {
        this.params = params;
    }

    public T getParams() {
        return params;
    }
}
