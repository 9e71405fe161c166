package com.vallemex.advertsdk.net;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class LineReader implements Closeable {
  private static final byte CR = '\r';
  private static final byte LF = '\n';

  /*
   * Buffered data is stored in {@code buffer}. As long as no exception occurs, 0 <= position <= limit
   * and the data in the range [position, limit) is buffered for reading. While an unterminated line
   * is being read, limit is set to -1 before the buffer is refilled. If the underlying
   * {@code InputStream} throws an {@code IOException}, limit may remain as either position or -1.
   */
    public byte[] buffer;
   public int position;
   public int limit;

   public final InputStream stream;
   public final Charset charset;

  /**
   * Constructs a new {@code LineReader} with the specified capacity and charset.
   *
   * @param in the {@code InputStream} to read data from.
   * @param capacity the capacity of the buffer.
   * @param charset the charset used to decode data.
   * @throws NullPointerException if {@code in} or {@code charset} is null.
   * @throws IllegalArgumentException if {@code capacity} is negative
   *             or {@code charset} is not ASCII.
   */
  public LineReader(InputStream in, int capacity, Charset charset) {
    if (in == null || charset == null) {
      throw new NullPointerException();
    }
    if (capacity < 0) {
      throw new IllegalArgumentException(StringCodec.decode("", ""));
    }
      if (!charset.equals(IoUtils.ASCII)) {
          throw new IllegalArgumentException(
                  StringCodec.decode("", "")
                  );
      }
      this.stream = in;
    this.charset = charset;
    this.buffer = new byte[capacity];

  }

  /**
   * Reading from the underlying input stream.
   *
   * @throws IOException for underlying stream errors or EOF reached
   */
  public final void fillBuffer() throws IOException {
    int result = stream.read(buffer, 0, buffer.length);
    if (result != -1) {
      position = 0;
      limit = result;
    } else {
        throw new EOFException();
    }
  }

  /**
   * Returns the next line of text. Lines are terminated by '\n' or "\r\n". The returned
   * lines do not include terminators.
   *
   * @return the text of the line, not including the line terminator.
   * @throws IOException if the reader is closed, the end of the input has been reached
   *         or the underlying stream fails.
   */
  public String readLine() throws IOException {
    synchronized (stream) {
      if (buffer == null) {
        throw new IOException(StringCodec.decode("", ""));
      }
      if (position >= limit) {
          fillBuffer();
      }
      // Search for the newline. If found, return the string.
      for (int p = position; p != limit; p++) {
        if (buffer[p] == LF) {
          int position = this.position;
          int cutLF = p;
          if (p != this.position && buffer[cutLF - 1] == CR) {
            cutLF--;
          }
          String res = new String(buffer, position, cutLF - position,
                  charset.name());
          this.position = p + 1;
          return res;
        }
      }

      /*
       * the slow path: no line terminator found in the current buffer,
       * collect the bytes until one is found.
       */
      ByteArrayOutputStream out = new ByteArrayOutputStream(
              ((limit - position) + 80)) {
          @Override
          public String toString() {
              int length = (count > 0 && buf[count - 1] == CR)
                      ? count - 1
                      : count;
              try {
                  return new String(buf, 0, length, charset.name());
              } catch (UnsupportedEncodingException e) {
                  // This should never happen. The constructor has
                  // already verified that the charset can be used
                  // by the string decoder.
                  throw new AssertionError(e);
              }
          }
      };

      while (true) {
        out.write(buffer, position, limit - position);
        // mark unterminated line in case fillBuffer throws EOFException
          limit = -1;
          fillBuffer();

        // Try to find LF in the recently filled buffer
        for (int p = position; p != limit; p++) {
          if (buffer[p] == LF) {
            int position = this.position;
            if (p != position) {
              out.write(buffer, position, p - position);
            }
            this.position = p + 1;
            return out.toString();
          }
        }
      }
    }
  }

  /**
   * Closes this reader. This implementation closes the buffered source stream.
   *
   * @throws IOException
   */
  @Override
  public void close() throws IOException {
    synchronized (stream) {
        if (buffer != null) {
            buffer = null;
            stream.close();
        }
    }
  }
}
