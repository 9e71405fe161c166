/*
 * Holds one resource's content, md5 and numeric type as a serializable value; toString prints them
 * in the order content, md5, type.
 */
package com.vallemex.advertsdk.net;

import java.io.Serializable;

public class ResourceRecord implements Serializable {

    public String md5;
    public String content;
    /**
     * Boxed, so it may be null, and toString then prints null.
     */
    public Integer type;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode("", ""));
        sb.append(content);
        sb.append('\'');
        sb.append(StringDecoder.decode("", ""));
        sb.append(md5);
        sb.append('\'');
        sb.append(StringDecoder.decode("", ""));
        sb.append(type);
        sb.append('}');
        return sb.toString();
    }
}
