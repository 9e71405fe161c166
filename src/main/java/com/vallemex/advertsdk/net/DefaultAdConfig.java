/*
 * A versioned SequentialRequest with a decoded constant name whose parseContent discards the
 * content and returns null.
 */
package com.vallemex.advertsdk.net;

public class DefaultAdConfig extends SequentialRequest {
    @Override
    public String getName() {
        return StringCodec.decode("", "");
    }

    public DefaultAdConfig(int version) {
        super(version);
    }

    @Override
    public String parseContent(String content) {
        return null;
    }
}
