/*
 * Checks that LineReader splits a byte stream into lines ended by either LF or CRLF and returns
 * them without the terminator, and that trailing text with no newline ends in an EOFException.
 */
package com.vallemex.advertsdk.net;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

import org.junit.Test;

public class LineReaderTest {

    private static LineReader reader(String text, int capacity) {
        return new LineReader(new ByteArrayInputStream(text.getBytes(IoUtils.ASCII)), capacity, IoUtils.ASCII);
    }

    @Test
    public void readsLinesEndedByLfAndCrlfAcrossRefills() throws IOException {
        // A capacity of 8 is shorter than the 23-character header and the DIRTY line, so these
        // lines must be rebuilt across several refills.
        LineReader reader = reader("libcore.io.DiskLruCache\r\n1\n\nDIRTY a-long-key-past-the-buffer\r\nend\n", 8);
        assertEquals("libcore.io.DiskLruCache", reader.readLine());
        assertEquals("1", reader.readLine());
        assertEquals("", reader.readLine());
        assertEquals("DIRTY a-long-key-past-the-buffer", reader.readLine());
        assertEquals("end", reader.readLine());
    }

    @Test(expected = EOFException.class)
    public void unterminatedLastLineEndsInEof() throws IOException {
        // "partial" has no terminator, so the second read throws instead of returning it.
        LineReader reader = reader("done\npartial", 64);
        assertEquals("done", reader.readLine());
        reader.readLine();
    }
}
