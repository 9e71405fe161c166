/*
 * Serializable fields of an init request: device identifiers, network addresses, OS name and
 * version, package name and SDK version.
 */
package com.vallemex.advertsdk.net;

import java.io.Serializable;

public class InitRequest implements Serializable {
    public String key;
    public String androidId;
    public String cdid;
    public String cs;
    public long did;
    public String jx;
    public String mac;
    public String macWifi;
    public String osName;
    public int osVer;
    public String pkg;
    public int sdkVer;
}
