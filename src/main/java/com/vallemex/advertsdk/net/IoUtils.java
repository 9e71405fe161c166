/*
 * Small I/O helpers: fixed charsets, a hex digest of a string, recursive deletion of a directory's
 * contents, and a close call that swallows checked exceptions.
 */
package com.vallemex.advertsdk.net;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IoUtils {
    public static final Charset ASCII = StandardCharsets.US_ASCII;
    public static final Charset CHARSET;

    static {
        CHARSET = StandardCharsets.UTF_8;
    }

    /**
     * Hashes the string's bytes in the platform default charset under a decoded algorithm name,
     * writing each byte as two lowercase hex digits; if the algorithm is unavailable it returns
     * the decimal String.hashCode instead, so the output format differs between the two paths.
     */
    public static String digestHex(String str) {
        final String result;
        try {
            MessageDigest instance = MessageDigest.getInstance(StringCodec.decode("", ""));
            instance.update(str.getBytes());

            byte[] digest = instance.digest();

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF maps a negative byte to 0-255; a byte of 0x0A gives "a", which
                // is padded to "0a".
                String hexCode = Integer.toHexString(0xFF & digest[i]);
                if (hexCode.length() == 1) {
                    builder.append('0');
                }
                builder.append(hexCode);
            }
            result = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(str.hashCode());
        }
        return result;
    }

    // recursive delete, throws IOException if unsuccessful
    public static void deleteRecursively(File fileOrDirectory) throws IOException {
        // Only the contents are deleted, and fileOrDirectory itself stays; listFiles returns null
        // for a non-directory or on an I/O error, which is reported as a failure.
        File[] files = fileOrDirectory.listFiles();
        if (files == null) {
            throw new IOException(StringCodec.decode("", "") + fileOrDirectory);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectories are emptied first because File.delete fails on a non-empty
                // directory; the first failure stops the walk, and deletions already made stay
                // done.
                deleteRecursively(file);
            }
            if (!file.delete()) {
                throw new IOException(StringCodec.decode("", "") + file);
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception ignored) {
            }
        }
    }
}
