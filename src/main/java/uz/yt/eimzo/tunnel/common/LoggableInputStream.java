/*
 * Wraps an input stream so that each read, skip, availability check, close, mark and reset goes to
 * the wrapped stream first and is then logged at info level under the caller's tag. Reads also log
 * the bytes they got in hex. Every result is returned unchanged.
 */
package uz.yt.eimzo.tunnel.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bouncycastle.util.encoders.Hex;

/**
 * Wraps input stream for logging
 */
public class LoggableInputStream extends InputStream {

    private static final Logger LOG = Logger.getLogger(LoggableInputStream.class.getName());

    final InputStream is;
    final String tag;

    public LoggableInputStream(InputStream is, String tag) {
        this.is = is;
        this.tag = tag;
    }

    @Override
    public int read() throws IOException {
        int i = is.read();
        // The value is cast to byte before logging, so end of stream (-1) shows as ff, the same as
        // a real 0xff byte.
        LOG.info(String.format("[%s] read (%d) [%d] %02x", tag, 1, 1, (byte) i));
        return i;
    }

    @Override
    public int read(byte[] b) throws IOException {
        int i = is.read(b);
        // The first number logged is the buffer size and the second is the count actually read.
        // Math.max keeps the hex range empty when the read returns -1 at end of stream.
        LOG.info(String.format("[%s] read (%d) [%d] %s", tag, b.length, i, Hex.toHexString(b, 0, Math.max(i, 0))));
        return i;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int i = is.read(b, off, len);
        // Only the bytes read, starting at off, are shown in hex, not the whole buffer.
        LOG.info(String.format("[%s] read (%d) [%d] %s", tag, len, i, Hex.toHexString(b, off, Math.max(i, 0))));
        return i;
    }

    @Override
    public long skip(long n) throws IOException {
        long l = is.skip(n);
        LOG.info(String.format("[%s] skip [%d] %d", tag, n, l));
        return l;
    }

    @Override
    public int available() throws IOException {
        int i = is.available();
        LOG.info(String.format("[%s] available [%d]", tag, i));
        return i;
    }

    @Override
    public void close() throws IOException {
        is.close();
        LOG.info(String.format("[%s] close", tag));
    }

    @Override
    public synchronized void mark(int readlimit) {
        is.mark(readlimit);
        LOG.info(String.format("[%s] mark [%d]", tag, readlimit));
    }

    @Override
    public synchronized void reset() throws IOException {
        is.reset();
        LOG.info(String.format("[%s] reset", tag));
    }

    @Override
    public boolean markSupported() {
        boolean b = is.markSupported();
        LOG.info(String.format("[%s] markSupported %s", tag, b));
        return b;
    }
}
