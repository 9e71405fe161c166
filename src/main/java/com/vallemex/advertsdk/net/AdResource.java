package com.vallemex.advertsdk.net;

import com.vallemex.advertsdk.core.external.AppResp;

import java.io.Serializable;

public class AdResource implements Serializable {
    public String content; //提供广告素材
    public Integer type;
    public AppResp appInfo;

    @Override
    public String toString() {
        String foo = "";
        foo += StringDecoder.decode("", "");
        foo += content + '\'';
        foo += StringDecoder.decode("", "");
        foo += type;
        foo += StringDecoder.decode("", "");
        foo += appInfo;
        foo += '}';
        return foo;
    }
}
