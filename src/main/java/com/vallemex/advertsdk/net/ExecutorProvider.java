package com.vallemex.advertsdk.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's worker threads: the shared task pool, and one thread that saves events in order. */
public class ExecutorProvider {
    public static final TaskExecutor taskExecutor = TaskExecutor.instance;
    public static final TaskExecutor executor = TaskExecutor.instance;
    public static final SdkExecutor sdkExecutor = new SdkExecutor();

    public static class SdkExecutor {
        public final ExecutorService service =
                Executors.newSingleThreadExecutor(new TaskExecutor.NamedThreadFactory(StringDecoder.decode("", "")));
    }
}
