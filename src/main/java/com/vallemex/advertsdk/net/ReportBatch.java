package com.vallemex.advertsdk.net;

import java.util.ArrayList;
import java.util.List;

/** One report to the report server: event batches and the device they come from. */
public class ReportBatch {
    public List<EventBatch> data = new ArrayList<>();
    public long appid;
    public long did;
    public String cdid;
    public int osver;
    public Integer mver;

    public ReportBatch(EventBatch batch) {
        data.add(batch);
    }
}
