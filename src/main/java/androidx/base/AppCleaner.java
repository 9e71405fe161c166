package androidx.base;

import android.content.Context;

import java.io.File;

/** Deletes the app's internal and external cache folders on exit. */
public class AppCleaner {
    private static final AppCleaner INSTANCE = new AppCleaner();

    public static AppCleaner getInstance() {
        return INSTANCE;
    }

    public void clean() {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) return;
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            deleteContents(file);
            if (!file.delete()) Logger.e("not deleted: " + file);
        }
    }
}
