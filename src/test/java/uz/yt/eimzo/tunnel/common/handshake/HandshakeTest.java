/*
 * Tests finish-message framing and the dummy handshake. The first test writes five finish frames
 * into one buffer and reads them back in order, covering a missing message, a long message and one
 * cut to 255 characters. The second test joins a client and a server DummyHandshake through
 * crossed pipes, then checks the version byte and what each side prints.
 */
package uz.yt.eimzo.tunnel.common.handshake;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import uz.yt.eimzo.tunnel.common.DummyContextFactory;
import uz.yt.eimzo.tunnel.common.InputOutputStream;

class HandshakeTest {

    @Test
    void finishFramesReadBack() throws Exception {
        FinishMessageHandler<Object> handler = new DummyClientFinishMessageHandler<>();
        StringBuilder longText = new StringBuilder();
        // Appends five-character pieces until the text reaches 200 characters, so it is exactly
        // 200 long and is read back whole. The doubled 400-character text is read back as its
        // first 255 characters.
        while (longText.length() < 200) {
            longText.append("text ");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        handler.write(out, FinishMessageHandler.FAIL, "bad");
        handler.write(out, FinishMessageHandler.OK);
        handler.write(out, FinishMessageHandler.OK, longText.toString());
        handler.write(out, FinishMessageHandler.FAIL, longText.toString() + longText);
        handler.write(out, FinishMessageHandler.OK);

        InputStream in = new ByteArrayInputStream(out.toByteArray());
        FinishMessageHandler.Message message = FinishMessageHandler.read(in);
        assertEquals(FinishMessageHandler.FAIL, message.getCode());
        assertEquals("bad", message.getMessage());
        assertEquals("", FinishMessageHandler.read(in).getMessage());
        assertEquals(longText.toString(), FinishMessageHandler.read(in).getMessage());
        assertEquals((longText.toString() + longText).substring(0, 255),
                FinishMessageHandler.read(in).getMessage());
        assertEquals("", FinishMessageHandler.read(in).getMessage());

        // Input that ends inside a frame's message must raise EOFException rather than return a
        // partial message.
        assertThrows(EOFException.class,
                () -> FinishMessageHandler.read(new ByteArrayInputStream(new byte[]{0, 5, 'H', 'e'})));
    }

    @Test
    void dummyHandshakeExchangesVersionAndFinishFrames() throws Exception {
        PipedInputStream clientIn = new PipedInputStream();
        PipedInputStream serverIn = new PipedInputStream();
        // The pipes are crossed: what the client writes, the server reads, and the other way
        // round. The server runs on its own thread because a pipe's reader and writer on one
        // thread can block each other.
        PipedOutputStream clientOut = new PipedOutputStream(serverIn);
        PipedOutputStream serverOut = new PipedOutputStream(clientIn);
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            FutureTask<Integer> server = new FutureTask<>(() -> {
                // The server reads the first byte itself and passes it to its DummyHandshake as
                // the version. The assertion below then shows that the client's handshake begins
                // by sending its version, 7.
                int version = serverIn.read();
                new DummyHandshake<>(version, true, new DummyClientFinishMessageHandler<>(), null)
                        .make(new DummyContextFactory().create(), new InputOutputStream(serverIn, serverOut));
                return version;
            });
            new Thread(server).start();
            new DummyHandshake<>(7, false, new DummyClientFinishMessageHandler<>(), null)
                    .make(new DummyContextFactory().create(), new InputOutputStream(clientIn, clientOut));
            // The timeout makes a stuck handshake fail the test instead of hanging it.
            assertEquals(7, server.get(10, TimeUnit.SECONDS));
        } finally {
            System.setOut(stdout);
        }
        String hello = "Message{code=0, message=Hello}" + System.lineSeparator();
        assertEquals(hello + hello, printed.toString());
    }
}
