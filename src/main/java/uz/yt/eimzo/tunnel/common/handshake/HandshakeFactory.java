package uz.yt.eimzo.tunnel.common.handshake;

/**
 * The version chooses the handshake, and the handler supplied here finishes it.
 */
public interface HandshakeFactory {

    /**
     * Get new handshake instance
     *
     * @param version handshake version
     * @param fch     finish message handler
     * @return handshake instance
     */
    Handshake get(int version, FinishMessageHandler fch) throws Exception;
}
