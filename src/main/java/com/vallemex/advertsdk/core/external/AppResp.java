/*
 * Serializable record of an app: download URL, MD5, package, name and integer version.
 */
package com.vallemex.advertsdk.core.external;

import java.io.Serializable;

/**
 * 待安装或启动的应用
 */
public class AppResp implements Serializable {
    public String url;
    public String md5;
    public String pkg;
    public String name;
    public int ver;
}
