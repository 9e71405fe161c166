/*
 * Symmetric and hybrid byte encryption keyed from the shared HttpClientHolder config. Keys are
 * held as hex strings and turned into bytes by hexToBytes. encrypt and decrypt use primaryKey, and
 * decryptSecondary uses secondaryKey. encryptHybrid encrypts with sessionKey and seals that key
 * with the RSA public key. Cipher and algorithm names are decoded at each call, and the config
 * must be present before any method here runs.
 */
package com.vallemex.advertsdk.net;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * Turns each pair of hex digits into one byte, so "0aff" becomes {0x0A, (byte) 0xFF}. Case is
     * ignored because the string is lowered first, and a character outside 0-9 and a-f makes
     * parseInt throw NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        // Null or a single character gives an empty array rather than an error, and the caller
        // then gets an empty key.
        if (hex == null || hex.length() < 2) {
            return new byte[0];
        }
        hex = hex.toLowerCase();
        // Integer division drops an odd trailing digit: "abc" gives one byte from "ab" and ignores
        // "c".
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int value = Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            bytes[i] = (byte) (value & 0xFF);
        }
        return bytes;
    }

    public static byte[] decrypt(byte[] data)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] keyBytes = hexToBytes(HttpClientHolder.getInstance().config.primaryKey);
        Cipher cipher = Cipher.getInstance(StringDecoder.decode("", ""));
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, StringDecoder.decode("", "")));
        return cipher.doFinal(data);
    }

    public static byte[] encrypt(byte[] data)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] keyBytes = hexToBytes(HttpClientHolder.getInstance().config.primaryKey);
        Cipher cipher = Cipher.getInstance(StringDecoder.decode("", ""));
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, StringDecoder.decode("", "")));
        return cipher.doFinal(data);
    }

    // Encrypts the payload with the session key and prepends the session key encrypted with the server public key
    public static byte[] encryptHybrid(byte[] plainData) throws Exception {
        KeyConfig cfg = HttpClientHolder.getInstance().config;
        String keyHex = cfg.sessionKey;
        byte[] sessionKey = hexToBytes(keyHex);

        // Encrypt the payload with the session key
        Cipher dataCipher = Cipher.getInstance(StringDecoder.decode("", ""));
        dataCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sessionKey, StringDecoder.decode("", "")));
        byte[] encryptedData = dataCipher.doFinal(plainData);

        // Encrypt the session key (hex-decoded) with the server public key
        byte[] rsaKeyBytes = hexToBytes(keyHex);
        String serverKeyB64 = cfg.rsaPublicKey;

        RSAPublicKey publicKey;
        try {
            // A null rsaPublicKey makes Base64.decode throw NullPointerException, which is caught
            // below and rethrown like a bad key spec.
            byte[] decoded = Base64.decode(serverKeyB64, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder.decode("", ""));
            publicKey = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(decoded));
        } catch (NoSuchAlgorithmException e) {
            throw new Exception(StringDecoder.decode("", ""));
        } catch (InvalidKeySpecException e) {
            throw new Exception(StringDecoder.decode("", ""));
        } catch (NullPointerException e) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        Cipher rsaCipher = Cipher.getInstance(StringDecoder.decode("", ""));
        rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // RSA output length equals the key's modulus size, for example 256 bytes for a 2048-bit
        // key, so a reader can split the combined array.
        byte[] rsaEncrypted = rsaCipher.doFinal(rsaKeyBytes);

        if (encryptedData == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        // The sealed key comes first and the symmetric ciphertext follows it. With 256 + 48 bytes
        // the result is 304 bytes, and the payload starts at offset 256.
        byte[] combined = new byte[rsaEncrypted.length + encryptedData.length];
        System.arraycopy(rsaEncrypted, 0, combined, 0, rsaEncrypted.length);
        System.arraycopy(encryptedData, 0, combined, rsaEncrypted.length, encryptedData.length);
        return combined;
    }

    // Decrypts with the secondary key
    public static byte[] decryptSecondary(byte[] data)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Same steps as decrypt except for the key field, so data made by encrypt decrypts here
        // only if both keys hold the same hex.
        byte[] keyBytes = hexToBytes(HttpClientHolder.getInstance().config.secondaryKey);
        Cipher cipher = Cipher.getInstance(StringDecoder.decode("", ""));
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, StringDecoder.decode("", "")));
        return cipher.doFinal(data);
    }
}
