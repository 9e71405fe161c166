package com.vallemex.advertsdk.net;

/** A stored app configuration: the app key that init sends. */
public class AppKeyConfig {
    public String appKey;
}
