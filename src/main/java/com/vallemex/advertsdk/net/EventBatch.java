package com.vallemex.advertsdk.net;

import java.util.List;

/** The events queued since the last flush, under one session id. */
public class EventBatch {
    public List<EventRecord> data;
    public String sessionId;

    public EventBatch(List<EventRecord> data, String sessionId) {
        this.data = data;
        this.sessionId = sessionId;
    }
}
