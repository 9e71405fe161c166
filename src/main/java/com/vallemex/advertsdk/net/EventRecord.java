/*
 * A plain event record with public fields and one setter per field; dtime is stored as a long, in
 * whatever unit the caller passes.
 */
package com.vallemex.advertsdk.net;

/** One event: key, value, three extras and its time. */
public class EventRecord {
    public String key;
    public String val;
    public String ext1;
    public String ext2;
    public String ext3;
    public long dtime;

    public void setKey(String key) {
        this.key = key;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public void setDtime(long dtime) {
        this.dtime = dtime;
    }
}
