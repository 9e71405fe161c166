package com.vallemex.advertsdk.net;

/** The ad server the SDK talks to. */
public enum ApiEnvironment {
    PROD(StringDecoder.decode("", ""));

    private final String host;

    ApiEnvironment(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    // the environment of that name, else PROD
    public static ApiEnvironment getEnvironment(String name) {
        for (ApiEnvironment env : values()) {
            if (env.name().equalsIgnoreCase(name)) {
                return env;
            }
        }
        return PROD;
    }
}
