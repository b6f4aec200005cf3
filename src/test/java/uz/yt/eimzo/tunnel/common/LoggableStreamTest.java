/*
 * Sends bytes through LoggableOutputStream into a buffer and reads them back through
 * LoggableInputStream. It checks that the data passes unchanged and that each write, read and
 * close is logged with its tag, a count and the bytes in lowercase hex. The log is captured by a
 * handler on the two classes' java.util.logging loggers, and the finally detaches it so that later
 * tests do not log into this list.
 */
package uz.yt.eimzo.tunnel.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class LoggableStreamTest {

    @Test
    void bytesPassUnchangedAndAreLoggedAsHex() throws Exception {
        List<String> log = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger outLog = Logger.getLogger(LoggableOutputStream.class.getName());
        Logger inLog = Logger.getLogger(LoggableInputStream.class.getName());
        outLog.addHandler(handler);
        inLog.addHandler(handler);
        try {
            byte[] data = {1, 2, (byte) 0xab};
            ByteArrayOutputStream sink = new ByteArrayOutputStream();
            try (OutputStream out = new LoggableOutputStream(sink, "t")) {
                out.write(data);
                // Writes bytes 1 and 2 of data, that is 02 ab, so the sink ends with six bytes: 01
                // 02 ab 02 ab cd.
                out.write(data, 1, 2);
                out.write(0xcd);
            }
            assertArrayEquals(new byte[]{1, 2, (byte) 0xab, 2, (byte) 0xab, (byte) 0xcd}, sink.toByteArray());

            byte[] buffer = new byte[3];
            try (InputStream in = new LoggableInputStream(new ByteArrayInputStream(sink.toByteArray()), "t")) {
                assertEquals(3, in.read(buffer));
                assertArrayEquals(data, buffer);
                // In the read log, the round brackets hold the length asked for and the square
                // brackets hold the count returned.
                assertEquals(2, in.read(buffer, 1, 2));
                assertEquals(0xcd, in.read());
                // The expected log records this end-of-stream read() as count 1 with byte ff, the
                // low byte of -1. The array read after it logs -1 and no hex.
                assertEquals(-1, in.read());
                assertEquals(-1, in.read(buffer, 0, 3));
            }
            assertEquals(Arrays.asList("[t] write [3] 0102ab", "[t] write [2] 02ab", "[t] write [1] cd", "[t] close",
                    "[t] read (3) [3] 0102ab", "[t] read (2) [2] 02ab", "[t] read (1) [1] cd",
                    "[t] read (1) [1] ff", "[t] read (3) [-1] ", "[t] close"), log);
        } finally {
            outLog.removeHandler(handler);
            inLog.removeHandler(handler);
        }
    }
}
