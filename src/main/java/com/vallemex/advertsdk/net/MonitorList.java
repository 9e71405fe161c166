package com.vallemex.advertsdk.net;

import java.io.Serializable;
import java.util.List;

/** An ad's monitor URLs, each called when the ad is shown. */
public class MonitorList implements Serializable {
    public List<String> list;
}
