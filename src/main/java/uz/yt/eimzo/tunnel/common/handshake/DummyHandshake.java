/*
 * Runs a minimal handshake. A client writes its version and flushes it, while a server sends
 * nothing. Both sides then hand off to the finish handler and return the same stream they were
 * given.
 */
package uz.yt.eimzo.tunnel.common.handshake;

import uz.yt.eimzo.tunnel.common.Context;
import uz.yt.eimzo.tunnel.common.InputOutputStream;
import uz.yt.eimzo.tunnel.common.dto.Agreement;

public class DummyHandshake<T> implements Handshake {

    final int version;
    final boolean server;
    final FinishMessageHandler finishMessageHandler;
    final Agreement<T> agreement;

    public DummyHandshake(int version, boolean server, FinishMessageHandler finishMessageHandler, Agreement<T> agreement) {
        this.version = version;
        this.server = server;
        this.finishMessageHandler = finishMessageHandler;
        this.agreement = agreement;
    }

    @Override
    public InputOutputStream make(Context context, InputOutputStream ios) throws Exception {
        // Only the client side writes the version before the finish exchange.
        if (!server) {
            // if client, just write version to peer
            ios.write(version);
            ios.flush();
        }

        // finish by calling finish handler
        finishMessageHandler.handle(context, ios, agreement);

        return ios;
    }
}
