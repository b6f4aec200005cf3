package uz.yt.eimzo.tunnel.common.handshake;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import uz.yt.eimzo.tunnel.common.Context;
import uz.yt.eimzo.tunnel.common.InputOutputStream;
import uz.yt.eimzo.tunnel.common.dto.Agreement;

/**
 * Writes finish message to tunnel
 */
public abstract class FinishMessageHandler<T> {

    /**
     * FAIL is the byte 0xFF on the wire.
     */
    public static final byte OK = 0, FAIL = -1;

    public static class Message {
        byte code;
        String message;

        public Message(byte code, String message) {
            this.code = code;
            this.message = message;
        }

        public byte getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "Message{" +
                    "code=" + code +
                    ", message=" + message +
                    '}';
        }
    }

    /**
     * Handle finish message
     *
     * @param context   current context
     * @param ios       input output stream
     * @param agreement {@link Agreement} of type {@link T} in order to get information from both hellos
     *
     * @throws Exception at fail throw exception
     */
    public abstract void handle(Context context, InputOutputStream ios, Agreement<T> agreement) throws Exception;

    /**
     * Throws {@link IOException} if read fails in any situations
     *
     * @param is stream to read data from
     * @throws IOException IO fail
     */
    public static Message read(final InputStream is) throws IOException {

        DataInputStream dis = new DataInputStream(is);

        byte[] codelen = new byte[2];
        // readFully throws EOFException if the stream ends before both header bytes arrive.
        dis.readFully(codelen);

        // Masking turns the signed byte into 0 to 255, so a length byte of 0xC8 gives 200, not
        // -56.
        int len = codelen[1] & 0xff;

        byte[] m = new byte[len];
        dis.readFully(m);

        return new Message(codelen[0], new String(m));
    }

    public void write(OutputStream os, byte code) throws IOException {
        write(os, code, null);
    }

    public void write(OutputStream os, Message message) throws IOException {
        write(os, message.code, message.message);
    }

    public void write(OutputStream os, byte code, String message) throws IOException {
        // A null message becomes an empty body, so the frame is just code and a zero length byte.
        byte[] m = new byte[0];
        if (message != null) {
            // The platform default charset is used here and in read(), so both peers must share it
            // for the text to match.
            m = message.getBytes();
        }
        // The length byte holds at most 255, so a longer text is cut to its first 255 bytes.
        if (m.length > 255) {
            m = Arrays.copyOf(m, 255);
        }

        byte[] reply = new byte[2 + m.length];
        // Frame layout is one code byte, one length byte, then the message bytes; read() parses
        // the same layout.
        reply[0] = code;
        // The length fits in one byte and read() takes it back as unsigned, 0 to 255; "Hello" is
        // sent as 00 05 followed by its 5 bytes.
        reply[1] = (byte) m.length;
        System.arraycopy(m, 0, reply, 2, m.length);

        // The whole frame goes out in one write and is flushed, so the peer's readFully is not
        // left waiting on buffered bytes.
        os.write(reply);
        os.flush();
    }
}
