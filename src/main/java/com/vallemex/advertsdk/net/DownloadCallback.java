/*
 * Receives a download's outcome: the written file, or an error with a message.
 */
package com.vallemex.advertsdk.net;

import java.io.File;

public interface DownloadCallback {
    void onDownloaded(File file);

    void onFailed(Throwable error, String message);
}
