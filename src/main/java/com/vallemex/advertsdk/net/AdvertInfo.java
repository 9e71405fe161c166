/*
 * Serializable carrier for one advert's URLs, app id, did and ip; toString reports only appId, did
 * and ip, each after a decoded label, ending with a quote and a brace.
 */
package com.vallemex.advertsdk.net;

import java.io.Serializable;

public class AdvertInfo implements Serializable {

    public String buryingUrl;//广告打点地址

    public String advertUrl;

    public String appId;

    public Long did;

    public String ip;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(StringDecoder.decode("", ""));
        sb.append(appId);
        sb.append(StringDecoder.decode("", "")).append(did);
        sb.append(StringDecoder.decode("", "")).append(ip);
        sb.append('\'').append('}');
        return sb.toString();
    }
}
