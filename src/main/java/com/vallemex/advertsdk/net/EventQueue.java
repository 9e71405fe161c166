/*
 * Collects event JSON strings on a dedicated HandlerThread, batches them and posts them as
 * reports, with an encrypted file cache between runs. enqueue posts code 272, which appends to
 * pending and schedules a single flush (273) five seconds later. The flush turns pending into a
 * ReportBatch, stamps it with app, device and OS ids, posts it through EventReporter, then reads,
 * deletes and reposts cached reports. Code 275 writes its string encrypted into a new cache file.
 * In this class, pending is touched only inside message handling, which runs on the handler
 * thread.
 */
package com.vallemex.advertsdk.net;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EventQueue implements Handler.Callback {
    public final List<String> pending = new ArrayList<>();
    public Handler handler;
    public File cacheDir;
    public final Gson gson = new Gson();
    /**
     * Hex key shared by the cache's encrypt and decrypt, so files are readable only under the same
     * value they were written with.
     */
    public static final String encryptionKey = StringDecoder.decode("", "");

    /**
     * Holder idiom: the queue, with its cache directory and handler thread, is created on first
     * access to INSTANCE.
     */
    public static class InstanceHolder {
        public static final EventQueue INSTANCE = new EventQueue();
    }

    public EventQueue() {
        // Runs before the handler exists, so cacheDir is already set when any message reaches
        // handleMessage.
        createCacheDir();
        startHandlerThread();
    }

    public void enqueue(String data) {
        Logger.debug(StringDecoder.decode("", "") + data);
        // Null or empty events are logged and then dropped, so nothing is queued for them.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 272;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    public final void createCacheDir() {
        File baseDir = new File(AppDirectory.getAppDirectory(AppContext.getContext()));
        cacheDir = new File(baseDir, StringDecoder.decode("", ""));
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public final void startHandlerThread() {
        HandlerThread ht = new HandlerThread(StringDecoder.decode("", ""));
        ht.start();
        // Passing this as the callback sends every message on the new looper to handleMessage on
        // that thread.
        handler = new Handler(ht.getLooper(), this);
    }

    // 272 queues an event, 273 flushes queued and cached reports, 275 writes a report to the cache directory
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        int what = msg.what;
        if (what == 272) {
            Logger.debug(StringDecoder.decode("", "") + pending.size());
            pending.add((String) msg.obj);
            // Debounce: only the first event in a quiet period schedules a flush, and events
            // arriving in the next 5000 ms join the same batch.
            if (!handler.hasMessages(273)) {
                handler.sendEmptyMessageDelayed(273, 5000);
            }
        } else if (what != 275) {
            if (what != 273) {
                // Unknown codes return false, so they fall through to the plain Handler, which
                // does nothing with them.
                return false;
            }
            String cdid = DeviceIdStore.getPrefsId();
            String userId;
            // The app id read from preferences is kept in DeviceIdStore.cachedAppId, so later
            // flushes skip the lookup unless the stored value was empty.
            if (!TextUtils.isEmpty(DeviceIdStore.cachedAppId)) {
                userId = DeviceIdStore.cachedAppId;
            } else {
                userId = PreferenceStore.getInstance().prefs.getString(StringDecoder.decode("", ""), "");
                DeviceIdStore.cachedAppId = userId;
            }
            if (TextUtils.isEmpty(cdid)) {
                cdid = StringDecoder.decode("", "");
            }
            EventBatch batch = buildBatch();
            ReportBatch reportBatch;
            // With nothing pending, no new report is built, but the cached files below are still
            // flushed.
            if (batch == null || batch.data == null || batch.data.isEmpty()) {
                reportBatch = null;
            } else {
                reportBatch = new ReportBatch(batch);
                if (!TextUtils.isEmpty(userId)) {
                    // A non-numeric id is logged, appid keeps whatever ReportBatch set, and the
                    // report is still sent.
                    try {
                        reportBatch.appid = Long.parseLong(userId);
                    } catch (Exception e) {
                        Logger.error(Log.getStackTraceString(e));
                    }
                }
                if (!TextUtils.isEmpty(cdid)) {
                    try {
                        reportBatch.did = Long.parseLong(cdid);
                    } catch (Exception e) {
                        Logger.error(Log.getStackTraceString(e));
                    }
                }
                reportBatch.cdid = DeviceIdStore.getOrCreateDeviceId(AppContext.getContext());
                reportBatch.osver = Build.VERSION.SDK_INT;
                reportBatch.mver = SdkVersion.VERSION;
                saveReport(reportBatch);
            }
            // Cached reports get current ids and OS and SDK versions before being reposted,
            // replacing the values they were stored with.
            List<ReportBatch> reports = loadCached();
            if (reports != null && !reports.isEmpty()) {
                for (ReportBatch report : reports) {
                    if (report.data != null && !report.data.isEmpty()) {
                        if (!TextUtils.isEmpty(userId)) {
                            report.appid = Long.parseLong(userId);
                        }
                        report.did = Long.parseLong(cdid);
                        report.cdid = DeviceIdStore.getOrCreateDeviceId(AppContext.getContext());
                        report.osver = Build.VERSION.SDK_INT;
                        report.mver = SdkVersion.VERSION;
                        saveReport(report);
                    }
                }
            }
        } else {
            String data = (String) msg.obj;
            File file;
            // When the directory is gone the string is written nowhere, and only a debug line
            // records it.
            if (!cacheDir.exists()) {
                file = null;
            } else {
                // The name comes from generateSessionId, and a file that already has that name is
                // deleted and replaced.
                file = new File(cacheDir, generateSessionId());
                try {
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                } catch (IOException e) {
                    Logger.debug(Log.getStackTraceString(e));
                }
            }
            if (file != null && file.exists()) {
                FileHelper.writeFile(file, HexUtil.encrypt(data, encryptionKey));
            } else {
                Logger.debug(StringDecoder.decode("", ""));
            }
        }
        return false;
    }

    public final void saveReport(ReportBatch report) {
        // Locks on the EventReporter singleton, so serialising and posting do not overlap with
        // other code holding that lock. Failures are logged, not rethrown.
        synchronized (EventReporter.InstanceHolder.INSTANCE) {
            try {
                String json = EventReporter.gson.toJson(report);
                if (!TextUtils.isEmpty(json)) {
                    EventReporter.postLog(json);
                }
            } catch (Exception e) {
                Logger.error(Log.getStackTraceString(e));
            }
        }
    }

    private EventBatch buildBatch() {
        // Returns null when nothing is pending. Otherwise it copies and clears pending before
        // parsing, so an event that fails to parse is logged and dropped, not retried.
        if (pending.isEmpty()) {
            return null;
        }
        List<EventRecord> records = new ArrayList<>();
        List<String> copy = new ArrayList<>(pending);
        pending.clear();
        for (String s : copy) {
            try {
                if (!TextUtils.isEmpty(s)) {
                    records.add(gson.fromJson(s, EventRecord.class));
                }
            } catch (Exception e) {
                Logger.debug(Log.getStackTraceString(e));
            }
        }
        String sessionId = generateSessionId();
        return new EventBatch(records, sessionId);
    }

    public String generateSessionId() {
        String suffix;
        // Zero means no server time is known, and the suffix then hashes the device id plus
        // uptime. Otherwise it estimates the current server time: with serverTimeMillis 1,000,000,
        // bootElapsed 200 and uptime 5,200, the stored id gets 1,005,000 appended.
        if (AppInfo.serverTimeMillis == 0) {
            String device = DeviceInfo.getDeviceId(AppContext.getContext());
            suffix = DigestUtils.digestString(device + SystemClock.elapsedRealtime());
        } else {
            String deviceId = DeviceIdStore.getPrefsId();
            long serverTime = AppInfo.serverTimeMillis;
            long elapsed = SystemClock.elapsedRealtime();
            long boot = AppInfo.bootElapsed;
            suffix = deviceId + (elapsed - boot + serverTime);
        }
        return StringDecoder.decode("", "") + suffix;
    }

    /**
     * Returns null when the directory is missing or has no files, and otherwise a list that may be
     * empty.
     */
    private List<ReportBatch> loadCached() {
        File dir = cacheDir;
        if (dir == null || !dir.exists()) {
            return null;
        }
        File[] files = cacheDir.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        List<ReportBatch> reports = new ArrayList<>();
        for (File file : files) {
            if (file.exists() && file.getName().startsWith(StringDecoder.decode("", ""))) {
                String content = FileHelper.readFile(file);
                // Each file is deleted right after reading and before decryption, so content that
                // fails is not retried. A failed decrypt gives null, Gson maps that to a null
                // report, and the report is skipped.
                file.delete();
                if (!TextUtils.isEmpty(content)) {
                    ReportBatch report = gson.fromJson(HexUtil.decrypt(content, encryptionKey), ReportBatch.class);
                    if (report != null) {
                        reports.add(report);
                    }
                }
            }
        }
        return reports;
    }

    private static class HexUtil {

        // Returns an empty string when encryption fails
        static String encrypt(String data, String keyHex) {
            byte[] dataBytes = null;
            try {
                dataBytes = data.getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                Logger.debug(Log.getStackTraceString(e));
            }
            byte[] keyBytes = HexCipher.hexToBytes(keyHex);
            byte[] encrypted = null;
            try {
                Cipher cipher = Cipher.getInstance(HexCipher.transformation);
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, StringDecoder.decode("", "")));
                encrypted = cipher.doFinal(dataBytes);
            } catch (Exception e) {
                Logger.debug(Log.getStackTraceString(e));
            }
            return encrypted == null ? "" : bytesToHex(encrypted);
        }

        static String decrypt(String data, String keyHex) {
            byte[] dataBytes = null;
            try {
                dataBytes = HexCipher.hexToBytes(data);
            } catch (Exception e) {
                Logger.debug(Log.getStackTraceString(e));
            }
            byte[] keyBytes = HexCipher.hexToBytes(keyHex);
            byte[] decrypted = null;
            try {
                Cipher cipher = Cipher.getInstance(HexCipher.transformation);
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, StringDecoder.decode("", "")));
                decrypted = cipher.doFinal(dataBytes);
            } catch (Exception e) {
                Logger.debug(Log.getStackTraceString(e));
            }
            // Unlike encrypt, which falls back to an empty string, failure here gives null.
            return decrypted == null ? null : new String(decrypted, StandardCharsets.UTF_8);
        }

        private static String bytesToHex(byte[] bytes) {
            // Each byte becomes two characters: a value below 16 prints as one hex digit and gets
            // a decoded prefix first, and the whole result is upper-cased.
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    sb.append(StringDecoder.decode("", ""));
                }
                sb.append(hex);
            }
            return sb.toString().toUpperCase();
        }
    }
}
