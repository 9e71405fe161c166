package com.vallemex.advertsdk.net;

import java.io.File;

/** Appends what an ErrorLogger holds to the error log file in the SDK's directory. */
public class LogFileFlusher implements Runnable {
    public final ErrorLogger errorLogger;

    public LogFileFlusher(ErrorLogger errorLogger) {
        this.errorLogger = errorLogger;
    }

    @Override
    public void run() {
        File file = FileHelper.getInstance().createFile(StringDecoder.decode("", ""));
        for (String error : errorLogger.drain()) {
            FileHelper.appendLine(file, error);
        }
    }
}
