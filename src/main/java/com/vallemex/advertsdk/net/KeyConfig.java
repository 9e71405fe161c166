package com.vallemex.advertsdk.net;

/** The keys CryptoInterceptor encrypts requests and decrypts answers with (hex, and the server's public key). */
public class KeyConfig {
    public String primaryKey;
    public String secondaryKey;
    public String sessionKey;
    public String rsaPublicKey;
}
