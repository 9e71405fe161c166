package com.vallemex.advertsdk.net;

/**
 * Reads the SDK's hidden strings. Nothing is decoded here: the text is handed back as it is given.
 */
public class StringDecoder {

    public static String decode(String data, String key) {
        return data;
    }
}
