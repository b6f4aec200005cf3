/*
 * Wraps an output stream so that each write, flush and close is logged at info level under the
 * caller's tag and then passed to the wrapped stream. Writes show their length and bytes in hex.
 */
package uz.yt.eimzo.tunnel.common;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Logger;

import org.bouncycastle.util.encoders.Hex;

/**
 * Wraps output stream for logging
 */
public class LoggableOutputStream extends OutputStream {

    private static final Logger LOG = Logger.getLogger(LoggableOutputStream.class.getName());

    private final OutputStream os;
    private final String tag;

    public LoggableOutputStream(OutputStream os, String tag) {
        this.os = os;
        this.tag = tag;
    }

    @Override
    public void write(int b) throws IOException {
        // The log entry comes before the write, so a write that throws is still logged.
        LOG.info(String.format("[%s] write [%d] %02x", tag, 1, (byte) b));
        os.write(b);
    }

    @Override
    public void write(byte[] b) throws IOException {
        LOG.info(String.format("[%s] write [%d] %s", tag, b.length, Hex.toHexString(b)));
        os.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Only the len bytes starting at off are shown, matching what is written.
        LOG.info(String.format("[%s] write [%d] %s", tag, len, Hex.toHexString(b, off, len)));
        os.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        LOG.info(String.format("[%s] flush", tag));
        os.flush();
    }

    @Override
    public void close() throws IOException {
        LOG.info(String.format("[%s] close", tag));
        os.close();
    }
}
