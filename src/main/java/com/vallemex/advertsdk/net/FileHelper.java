/*
 * Creates files under the SDK directory and reads or writes them whole as UTF-8. Every IOException
 * is logged through Logger.debug and swallowed, so callers get a file that may be missing or
 * empty, or a null read, instead of an exception. writeFile and appendLine share one private write
 * that differs only in append mode, and every stream is closed through the inherited closeQuietly.
 */
package com.vallemex.advertsdk.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Files in the SDK's directory (AppDirectory); read and written as UTF-8 text. */
public class FileHelper extends IoUtils {
    public static final FileHelper instance = new FileHelper();

    public static FileHelper getInstance() {
        return instance;
    }

    // the file at the SDK's directory path followed by name (callers build the same path), created when missing
    public File createFile(String name) {
        // The name is joined straight onto the directory string; no separator is added here.
        File file = new File(AppDirectory.getAppDirectory(AppContext.getContext()) + name);
        try {
            if (!file.exists()) {
                // The parent directories are made first because createNewFile fails when they are
                // missing.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
        } catch (IOException e) {
            Logger.debug(Log.getStackTraceString(e));
        }
        return file;
    }

    public static void writeFile(File file, String content) {
        write(file, content, false);
    }

    public static void appendLine(File file, String line) {
        // A newline follows each entry, so repeated calls such as LogFileFlusher's give one entry
        // per line.
        write(file, line + '\n', true);
    }

    private static void write(File file, String content, boolean append) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.debug(Log.getStackTraceString(e));
        } finally {
            closeQuietly(out);
        }
    }

    // null when the file cannot be read
    public static String readFile(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads in 4 KB chunks until read returns -1. The bytes are decoded only at the end,
            // so a multi-byte UTF-8 character split across two chunks stays intact.
            while ((len = in.read(buffer)) != -1) {
                content.write(buffer, 0, len);
            }
            return new String(content.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.debug(Log.getStackTraceString(e));
            return null;
        } finally {
            closeQuietly(in);
        }
    }
}
