/*
 * A zero constant; reading it first runs the static block and its decode call.
 */
package com.vallemex.advertsdk.net;

public class Constants {
    public static final int INIT_VALUE;

    static {
        INIT_VALUE = 0;
        StringDecoder.decode("", "");
    }
}
