/*
 * Resolves and caches the base hosts for API and report requests in static fields, backed by
 * shared preferences through PreferenceStore. The getters use the cached value and fall back to
 * preferences, and to an environment default, only when it is empty. The setters persist the raw
 * host and cache a copy that has a decoded prefix prepended when it lacks both accepted prefixes.
 */
package com.vallemex.advertsdk.net;

import android.text.TextUtils;

public class ApiHostConfig {

    public static String reportHost;

    public static String apiHost;

    /**
     * Returns apiHost followed directly by uri with no separator added, so any separator must come
     * from one of them.
     */
    public static String buildApiUrl(String uri) {
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(apiHost)) {
            PreferenceStore preferenceStore = PreferenceStore.getInstance();
            String key = StringCodec.decode("", "");
            ApiEnvironment env;
            String envString = StringCodec.decode("", "");
            String defaultValue = StringCodec.decode("", "");
            // A matching environment string selects production; otherwise the environment name
            // stored in preferences decides, with a decoded name used when that is unset or empty.
            if (envString.equals(defaultValue)) {
                env = ApiEnvironment.PROD;
            } else {
                PreferenceStore preferenceStore1 = PreferenceStore.getInstance();
                String key1 = StringCodec.decode("", "");
                envString = preferenceStore1.prefs.getString(key1, null);
                env = TextUtils.isEmpty(envString) ? ApiEnvironment.getEnvironment(StringCodec.decode("", "")) : ApiEnvironment.getEnvironment(envString);
            }
            // A host saved in preferences wins; the environment's host is only the default.
            apiHost = preferenceStore.prefs.getString(key, env.getHost());
            if (!apiHost.startsWith(StringCodec.decode("", "")) && !apiHost.startsWith(StringCodec.decode("", ""))) {
                apiHost = StringCodec.decode("", "") + apiHost;
            }
        }
        return builder.append(apiHost).append(uri).toString();
    }

    /**
     * The unprefixed host is what gets stored, so the prefix is applied again on each later load;
     * a null host clears the cache, so the next buildApiUrl resolves from preferences again.
     */
    public static void setApiHost(String host) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        String key = StringCodec.decode("", "");
        preferenceStore.prefs.edit().putString(key, host).apply();

        if (host != null &&
                !host.startsWith(StringCodec.decode("", "")) && !host.startsWith(StringCodec.decode("", ""))) {
            host = StringCodec.decode("", "") + host;
        }
        apiHost = host;
    }

    /**
     * Same persist-then-prefix steps as setApiHost, applied to the report host.
     */
    public static void setReportHost(String host) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        String key = StringCodec.decode("", "");
        preferenceStore.prefs.edit().putString(key, host).apply();

        if (host != null &&
                !host.startsWith(StringCodec.decode("", "")) && !host.startsWith(StringCodec.decode("", ""))) {
            host = StringCodec.decode("", "") + host;
        }
        reportHost = host;
    }

    public static String getReportHost() {
        if (TextUtils.isEmpty(reportHost)) {
            PreferenceStore preferenceStore = PreferenceStore.getInstance();
            String key = StringCodec.decode("", "");
            String defaultValue = StringCodec.decode("", "");
            // With nothing stored, a decoded default host is used; unlike buildApiUrl there is no
            // environment lookup here.
            reportHost = preferenceStore.prefs.getString(key, defaultValue);
            if (!reportHost.startsWith(StringCodec.decode("", "")) && !reportHost.startsWith(StringCodec.decode("", ""))) {
                reportHost = StringCodec.decode("", "") + reportHost;
            }
        }
        return reportHost;
    }
}
