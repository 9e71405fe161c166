/*
 * Holds one download's inputs, all fixed at construction: the source URL, an expected digest
 * string, the target file and the callback that is told the outcome.
 */
package com.vallemex.advertsdk.net;

import java.io.File;

public class DownloadTask {
    public final String url;
    public final String digest;
    public final File file;
    public final DownloadCallback callback;

    public DownloadTask(String url, String digest, File file, DownloadCallback callback) {
        this.url = url;
        this.digest = digest;
        this.file = file;
        this.callback = callback;
    }
}
