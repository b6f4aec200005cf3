package uz.yt.eimzo.tunnel.common.dto;

/**
 * Handshake context for client and server uses to pass metadata from clienthello
 * and serverhello
 *
 * @see {@link uz.yt.eimzo.tunnel.common.handshake.HelloHandler}
 *
 * @param <T>
 */
public class Agreement<T> {
    /**
     * Both hellos stay fixed after construction, so the finish handler sees the values agreed in
     * the handshake.
     */
    final Hello<T> clientHello;
    final Hello<T> serverHello;

    public Agreement(Hello<T> clientHello, Hello<T> serverHello) {
        this.clientHello = clientHello;
        this.serverHello = serverHello;
    }

    public Hello<T> getClientHello() {
        return clientHello;
    }

    public Hello<T> getServerHello() {
        return serverHello;
    }
}
