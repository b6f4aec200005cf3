/*
 * Finishes a handshake by sending an OK finish message with the text Hello. It then reads the
 * peer's finish message and prints it to standard output.
 */
package uz.yt.eimzo.tunnel.common.handshake;

import uz.yt.eimzo.tunnel.common.Context;
import uz.yt.eimzo.tunnel.common.InputOutputStream;
import uz.yt.eimzo.tunnel.common.dto.Agreement;

public class DummyClientFinishMessageHandler<T> extends FinishMessageHandler<T> {

    @Override
    public void handle(Context context, InputOutputStream ios, Agreement<T> agreement) throws Exception {

        write(ios.getOutputStream(), OK, "Hello");
        FinishMessageHandler.Message m = read(ios.getInputStream());
        System.out.println(m);
    }
}
