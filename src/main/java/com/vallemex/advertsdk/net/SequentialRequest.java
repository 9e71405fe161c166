package com.vallemex.advertsdk.net;

/** A named step that fills the placeholders of a request text, run in its order. */
public abstract class SequentialRequest {
    public final int order;

    public SequentialRequest(int order) {
        this.order = order;
    }

    public abstract String getName();

    public abstract String parseContent(String content);
}
