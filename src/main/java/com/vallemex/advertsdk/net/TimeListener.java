package com.vallemex.advertsdk.net;

/** Hears the server time (ms) each answer carries. */
public interface TimeListener {
    void onTimeSynced(long serverTime);
}
