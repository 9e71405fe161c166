/*
 * Serializable data model for one ad record: its id, type, per-type config, monitoring addresses,
 * static resources and a trigger type with its config. Fields are public and mutable, and Java
 * serialization only succeeds if every non-null field's type is itself serializable.
 */
package com.vallemex.advertsdk.net;

import java.io.Serializable;

 public class AdInfo implements Serializable {

    /**
     * 广告 id
     */
    public long id;

    /**
     * 不同类型广告的自定义数据
     */
    public AdConfig conf;

    /**
     * 广告的监控地址
     */
    public MonitorList monitored;

    /**
     * 广告的静态资源
     */
    public ResourceRecord res;

    public String sid;

    /**
     * 此广告的类型
     */
    public Integer type;

    /**
     * 触发类型
     */
    public int clickTrigger;

    /**
     * 触发配置信息
     */
    public AdResource triggerConf;

     @Override
     public String toString() {
         // Builds a debug string from every field in declaration order, joined by decoded
         // separator literals; nested objects print through their own toString, and a null field
         // prints as null.
         return StringCodec.decode("", "")
                 + id + StringCodec.decode("", "") + conf + StringCodec.decode("", "")
                 + monitored + StringCodec.decode("", "") + res + StringCodec.decode("", "") + sid + '\'' + StringCodec.decode("", "")
                 + type + StringCodec.decode("", "") + clickTrigger + StringCodec.decode("", "")
                 + triggerConf + '}';
     }
 }
