package com.vallemex.advertsdk.net;

/** The cipher of the cached event reports; its hex conversion is CryptoUtils'. */
public class HexCipher extends CryptoUtils {
    public static final String transformation = StringDecoder.decode("", "");
}
