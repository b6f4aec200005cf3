package uz.yt.eimzo.tunnel.common.handshake;

import uz.yt.eimzo.tunnel.common.Context;
import uz.yt.eimzo.tunnel.common.dto.Hello;

/**
 * Hello module interface for extends that handler in order to extract hellos and install to agreement
 */
public interface HelloHandler<T> {

    /**
     * Handle hello
     *
     * @param context current context
     * @param hello   hello message received
     * @return Hello instance to be sent as serverhello
     * @throws Exception any exception fails the handshake
     */
    Hello<T> handle(Context context, final Hello<T> hello) throws Exception;
}
