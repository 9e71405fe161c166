/*
 * Serializable fields of a monitor request: the app, device ids, OS and SDK versions, and sid.
 */
package com.vallemex.advertsdk.net;

import java.io.Serializable;

public class MonitorRequest implements Serializable {
    public String appId;
    public String cdid;
    public long did;
    public int osVer;
    public String pkg;
    public int sdkVerCode;
    public String sid;
}
