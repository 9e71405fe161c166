package com.vallemex.advertsdk.net;

import com.google.gson.Gson;

/** The SDK's shared Gson for requests and answers. */
public class GsonHolder {
    public static final Gson gson = new Gson();
}
