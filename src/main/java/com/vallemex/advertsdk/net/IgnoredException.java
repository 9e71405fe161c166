package com.vallemex.advertsdk.net;

import java.io.IOException;

/** The server refused a request (an answer whose code is not 200). */
public class IgnoredException extends IOException {

    public IgnoredException(String message) {
        super(message);
    }
}
