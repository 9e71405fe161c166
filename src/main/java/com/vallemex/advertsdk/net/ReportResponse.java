package com.vallemex.advertsdk.net;

import java.io.Serializable;

/** The answer to a monitor report. */
public class ReportResponse implements Serializable {
    public Boolean res;
}
