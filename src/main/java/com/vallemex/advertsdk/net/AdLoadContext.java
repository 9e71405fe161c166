/*
 * Holds the container that a load belongs to; the reference never changes.
 */
package com.vallemex.advertsdk.net;

public class AdLoadContext {
    public final BaseAdContainer container;

    public AdLoadContext(BaseAdContainer container) {
        this.container = container;
    }
}
