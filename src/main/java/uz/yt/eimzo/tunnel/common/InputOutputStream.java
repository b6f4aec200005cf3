/*
 * Bundles the input and output streams of one connection so that callers can read and write
 * through one object. write and flush act only on the output side, and close shuts both sides.
 */
package uz.yt.eimzo.tunnel.common;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Pair of the input and output streams of one tunnel connection.
 */
public class InputOutputStream implements Closeable {

    private final InputStream inputStream;
    private final OutputStream outputStream;

    public InputOutputStream(InputStream inputStream, OutputStream outputStream) {
        this.inputStream = inputStream;
        this.outputStream = outputStream;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void write(int b) throws IOException {
        outputStream.write(b);
    }

    public void flush() throws IOException {
        outputStream.flush();
    }

    @Override
    public void close() throws IOException {
        // The finally closes the output stream even when closing the input stream throws; if both
        // throw, the output stream's exception is the one that propagates.
        try {
            inputStream.close();
        } finally {
            outputStream.close();
        }
    }
}
