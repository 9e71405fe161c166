package com.vallemex.advertsdk.net;

import com.vallemex.advertsdk.core.external.AppResp;

import java.io.Serializable;

public class AdResource implements Serializable {
    public String content; //提供广告素材
    public Integer type;
    public AppResp appInfo;

    @Override
    public String toString() {
        String text = "";
        text += StringDecoder.decode("", "");
        text += content + '\'';
        text += StringDecoder.decode("", "");
        text += type;
        text += StringDecoder.decode("", "");
        text += appInfo;
        text += '}';
        return text;
    }
}
