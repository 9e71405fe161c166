/*
 * Fills a request text with common device and session values. parseContent builds a map from keys
 * to values: a constant, a hashed Android ID, a hashed upper-case device ID, the session id set by
 * init, the current time and an escaped user agent. It then replaces each key found in the text.
 * The map is also serialized to JSON, but only for a debug log.
 */
package com.vallemex.advertsdk.net;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import java.util.HashMap;
import java.util.Map;

public class CommonParamProcessor extends SequentialRequest {

    public CommonParamProcessor(int method) {
        super(method);
    }

    @Override
    public String getName() {
        return StringDecoder.decode("", "");
    }

    @Override
    public String parseContent(String strJson) {
        Map<String, String> dataMap = new HashMap<>();
        // This entry is always the literal string 0.
        dataMap.put(StringDecoder.decode("", ""), String.valueOf(0));
        dataMap.put(StringDecoder.decode("", ""), AndroidIdProvider.getAndroidId());

        String deviceId = DeviceIdHelper.getDeviceId(AppContext.getContext());
        // Upper-casing before hashing gives one digest for IDs that differ only in letter case; an
        // empty ID is stored as empty and so left unreplaced below.
        dataMap.put(StringDecoder.decode("", ""), TextUtils.isEmpty(deviceId) ? "" : DigestUtils.digestString(deviceId.toUpperCase()));
        dataMap.put(StringDecoder.decode("", ""), AppInfo.sessionId);
        dataMap.put(StringDecoder.decode("", ""), String.valueOf(System.currentTimeMillis()));

        String userAgent = ""; // 要进行编码的userAgent
        try {
            // If the user agent cannot be read it stays empty, encodes to empty, and its key is
            // skipped below.
            userAgent = WebSettings.getDefaultUserAgent(AppContext.getContext());
        } catch(Exception e) {
            Logger.error(StringDecoder.decode("", "") + Log.getStackTraceString(e));
        }
        dataMap.put(StringDecoder.decode("", ""), urlEncode(userAgent));

        String newJson = null;
        try {
            newJson = GsonHolder.gson.toJson(dataMap);
        } catch (Exception r) {
            Logger.error(Log.getStackTraceString(r));
        }
        Logger.debug(StringDecoder.decode("", "") + newJson);
        for(Map.Entry<String, String> entry : dataMap.entrySet()) {
            if(!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                // replaceAll treats each key as a regular expression and each value as a
                // replacement pattern, so $ or a backslash in a value is interpreted; entries with
                // an empty key or value are skipped and their text stays as is.
                strJson = strJson.replaceAll(entry.getKey(), entry.getValue());
            }
        }
        return strJson;
    }

    /**
     * ASCII letters, digits and *+-/_.@ are kept, other ASCII characters become % plus a table
     * entry, and characters above 0x7f become %u plus entries for the high and low byte, so é
     * (0xE9) becomes %u, strings[0x00], strings[0xE9]; the table must hold at least 256 entries,
     * and null in gives null out.
     */
    private static String urlEncode(String source) {
        if (source == null) return null;
        String[] strings = StringTable.strings;
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);

            if ('A' <= c && c <= 'Z' ||
                    'a' <= c && c <= 'z' ||
                    '0' <= c && c <= '9') {
                buf.append(c);
                continue;
            }
            switch(c) {
                case '*':
                case '+':
                case '-':
                case '/':
                case '_':
                case '.':
                case '@':
                    buf.append(c);
                    break;
                default:
                    if (c > 0x7f) {
                        buf.append('%');
                        buf.append('u');
                        buf.append(strings[c >>> 8]);
                        buf.append(strings[c & 0xff]);
                    } else {
                        buf.append('%');
                        buf.append(strings[c]);
                    }
            }
        }
        return buf.toString();
    }
}
