package com.vallemex.advertsdk.net;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vallemex.advertsdk.utils.KKLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载器，负责文件下载和校验
 */
public class FileDownloader {
    public final OkHttpClient httpClient;
    public static volatile FileDownloader instance;
    public final Set<String> ongoingUrls = new ConcurrentSkipListSet<>();

    public FileDownloader() {
        httpClient = new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(1, 5, TimeUnit.SECONDS))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        httpClient.dispatcher().setMaxRequests(1);
    }

    public void download(@NonNull String url, @NonNull String fileDigest,
                         @NonNull DownloadCallback callback) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileDigest)) {
            executeTask(() -> callback.onFailed(new RuntimeException(StringCodec.decode("", "")),
                    StringCodec.decode("", "")));
            return;
        }

        synchronized (FileDownloader.class) {
            if (ongoingUrls.contains(url)) {
                logMessage(StringCodec.decode("", ""));
                return;
            }
            ongoingUrls.add(url);
        }

        File externalCacheDir = AppContext.getContext().getExternalCacheDir();
        File downloadFile = (externalCacheDir != null && externalCacheDir.exists()) ?
                new File(externalCacheDir, fileDigest + StringCodec.decode("", "")) :
                new File(AppContext.getContext().getCacheDir(), fileDigest + StringCodec.decode("", ""));

        DownloadTask task = new DownloadTask(url, fileDigest, downloadFile, callback);

        if (downloadFile.exists()) {
            ExecutorProvider.taskExecutor.executor.execute(() ->
                    verifyCachedFile(downloadFile, fileDigest, url, callback, task));
        } else {
            startDownload(task);
        }
    }

    private void verifyCachedFile(File file, String expectedDigest, String url,
                                  DownloadCallback callback, DownloadTask task) {
        boolean isValid = false;
        try {
            String actualDigest = DigestUtils.fileDigest(file);
            isValid = expectedDigest.equalsIgnoreCase(actualDigest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isValid) {
            logMessage(StringCodec.decode("", ""));
            ongoingUrls.remove(url);
            executeTask(() -> callback.onDownloaded(file));
        } else {
            logMessage(StringCodec.decode("", ""));
            file.delete();
            startDownload(task);
        }
    }

    public final void startDownload(DownloadTask task) {
        Request request = new Request.Builder().url(task.url).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                logMessage(StringCodec.decode("", "") + e);
                ongoingUrls.remove(task.url);
                executeTask(() -> task.callback.onFailed(e, StringCodec.decode("", "")));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (!response.isSuccessful()) {
                    logMessage(StringCodec.decode("", "") + response.code());
                    response.close();
                    ongoingUrls.remove(task.url);
                    executeTask(() -> task.callback.onFailed(
                            new RuntimeException(StringCodec.decode("", "") + response.code()),
                            StringCodec.decode("", "")));
                    return;
                }

                logMessage(StringCodec.decode("", "") + task.digest);
                ResponseBody body = response.body();
                try (InputStream inputStream = body.byteStream();
                     OutputStream outputStream = new FileOutputStream(task.file)) {
                    byte[] buffer = new byte[8192];
                    int bytesRead;

                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    outputStream.close();

                    Thread.sleep(300);
                    File downloadedFile = task.file;
                    boolean digestMatches = false;
                    try {
                        digestMatches = task.digest.equalsIgnoreCase(
                                DigestUtils.fileDigest(downloadedFile));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (digestMatches) {
                        executeTask(() -> task.callback
                                .onDownloaded(downloadedFile));
                    } else {
                        throw new RuntimeException(StringCodec.decode("", ""));
                    }
                } catch (Exception e) {
                    logMessage(StringCodec.decode("", "") + e);
                    executeTask(() -> task.callback.onFailed(e, StringCodec.decode("", "")));
                } finally {
                    ongoingUrls.remove(task.url);
                }
            }
        });
    }

    public final void logMessage(String message) {
        KKLog.i(StringCodec.decode("", "") + message);
    }

    /**
     * 交给回调分发器执行
     */
    public final void executeTask(Runnable runnable) {
        TaskExecutor executorProvider = ExecutorProvider.taskExecutor;
        MainThreadRunner.INSTANCE.runOnMainThread(runnable);
    }

}
