/*
 * Computes message digests of strings and files and renders them as lowercase hex through toHex.
 * digestString hashes the UTF-8 bytes of its input. fileDigest streams the file through a
 * DigestInputStream, so the digest builds up as bytes are read. Both look up the algorithm with
 * the same StringCodec call.
 */
package com.vallemex.advertsdk.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {



    /**
     * 获取摘要
     * @param input 字符串
     * @return 摘要
     */
    public static String digestString(String input) {
        try {
            MessageDigest checksum = MessageDigest.getInstance(StringCodec.decode("", ""));
            checksum.reset();
            checksum.update(input.getBytes(StandardCharsets.UTF_8));
            byte[] digest = checksum.digest();
            return toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm becomes an unchecked exception, so callers face no checked
            // exception.
            throw new RuntimeException(e);
        }
    }

    public static String toHex(byte[] digest) {
        StringBuilder output = new StringBuilder();
        for (byte b : digest) {
            // Adding 256 maps a signed byte into 0..255; for example, -1 becomes 255 and prints as
            // ff.
            int v = b;
            if (v < 0) {
                v += 256;
            }
            //低于16的高位补零
            if (v < 16) {
                output.append(StringCodec.decode("", ""));
            }
            output.append(Integer.toHexString(v));
        }
        return output.toString();
    }


    public static String fileDigest(File file) {
        byte[] digest = null;
        if (file != null) {
            DigestInputStream digestStream = null;
            try {
                FileInputStream fis = new FileInputStream(file);
                MessageDigest checksum = MessageDigest.getInstance(StringCodec.decode("", ""));
                digestStream = new DigestInputStream(fis, checksum);
                byte[] buffer = new byte[1024 * 256];
                //注意实际读取的字节数目可能比较少
                while ((digestStream.read(buffer)) > 0) ;
                digest = digestStream.getMessageDigest().digest();
            } catch (NoSuchAlgorithmException | IOException e) {
                e.printStackTrace();
            } finally {
                if (digestStream != null) {
                    try {
                        digestStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The result is null when file is null or when opening, reading or the algorithm lookup
        // failed.
        return digest == null ? null : toHex(digest);
    }
}
