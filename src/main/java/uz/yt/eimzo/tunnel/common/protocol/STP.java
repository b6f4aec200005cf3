package uz.yt.eimzo.tunnel.common.protocol;

import uz.yt.eimzo.tunnel.common.Context;
import uz.yt.eimzo.tunnel.common.InputOutputStream;
import uz.yt.eimzo.tunnel.common.dto.Agreement;
import uz.yt.eimzo.tunnel.common.handshake.FinishMessageHandler;
import uz.yt.eimzo.tunnel.common.handshake.HelloHandler;

/**
 * Handshake protocol of the tunnel
 */
public interface STP<T> {

    /**
     * Starts protocol
     */
    Agreement<T> hello(Context ctx, InputOutputStream out, HelloHandler<T> handler) throws Exception;

    /**
     * Verification step of the handshake
     */
    void verify(Context ctx, InputOutputStream out, Agreement<T> agreement) throws Exception;

    /**
     * Final step of the handshake
     */
    void finish(Context ctx, InputOutputStream out, Agreement<T> agreement, FinishMessageHandler handler) throws Exception;
}
