package com.vallemex.advertsdk.net;

public class AdConstants {
    public static final String LABEL = StringDecoder.decode("", "");

    static {
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
    }
}
