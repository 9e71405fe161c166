/*
 * Base of click actions. Each action holds an ad id and its resource, and a subclass does the work
 * in perform using the context it is given.
 */
package com.vallemex.advertsdk.net;

import android.content.Context;

/**
 * 广告点击后的动作
 */
public abstract class AdAction {
    public final long id;
    public final AdResource resource;

    public AdAction(long id, AdResource resource) {
        this.id = id;
        this.resource = resource;
    }

    public abstract void perform(Context context);
}
