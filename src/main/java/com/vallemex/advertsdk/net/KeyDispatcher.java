/*
 * Holds the single instance and its listener list, which is a plain ArrayList with no locking.
 */
package com.vallemex.advertsdk.net;

import java.util.ArrayList;
import java.util.List;

/**
 * 按键分发：所有操作都在主线程
 */
public class KeyDispatcher {
    private static final KeyDispatcher INSTANCE = new KeyDispatcher();

    public final List<KeyEventListener> listeners = new ArrayList<>();

    public static KeyDispatcher getInstance() {
        return INSTANCE;
    }
}
