package uz.yt.eimzo.tunnel.common.handshake;

import uz.yt.eimzo.tunnel.common.Context;
import uz.yt.eimzo.tunnel.common.InputOutputStream;

/**
 * Whatever make returns is used in place of the stream passed in; an exception aborts the tunnel.
 */
public interface Handshake {

    /**
     * Makes handshake and returns secured input output stream
     *
     * @param context handshake specific context
     * @param ios     passed input output stream
     * @return closeable {@link InputOutputStream} instance
     * @throws Exception any exception fails the handshake
     */
    InputOutputStream make(Context context, InputOutputStream ios) throws Exception;
}
