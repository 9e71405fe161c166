package com.vallemex.advertsdk.net;

/** The floating ad frame: the same layout and placement as DefaultAdLayout (it fills its parent). */
public class FloatAdView extends DefaultAdLayout {
}
