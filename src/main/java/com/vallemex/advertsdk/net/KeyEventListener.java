/*
 * A single key handler, given the key code and the KeyEvent, that returns a boolean.
 */
package com.vallemex.advertsdk.net;

import android.view.KeyEvent;

public interface KeyEventListener {
    boolean onKey(int keyCode, KeyEvent event);
}
