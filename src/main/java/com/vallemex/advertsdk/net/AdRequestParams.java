/*
 * Serializable holder of ad request fields; the boxed fields can stay null, while the primitive
 * ones default to zero.
 */
package com.vallemex.advertsdk.net;

import java.io.Serializable;

public class AdRequestParams implements Serializable {
    public String space;
    public Integer durationType;
    public Integer materialType;
    public Boolean clickTrigger;
    public Long adId;
    public String pkg;
    public int osVer;
    public String appId;
    public long did;
    public int sdkVerCode;
    public int aspectRatio;
    public int type;
    public String cdid;
}
