/*
 * Finishes a screen saver image download started by AdManagerImpl.startScreenSaver. The parent
 * parser decodes the response to the expected screen size. On success the bitmap is stored under
 * the precomputed cache key and the screen saver activity starts. On failure the error is logged
 * and the owner's screenSaverListener is cleared, so the saver counts as not showing and can be
 * started again.
 */
package com.vallemex.advertsdk.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.vallemex.advertsdk.core.external.ScreenSaverModel;
import com.vallemex.advertsdk.ui.ScreenSaverActivity;
import com.vallemex.advertsdk.utils.KKLog;

import okhttp3.Call;

public class ScreenSaverImageCallback extends BitmapResponseParser {

    public final DiskCache cache;
    public final String imageUrl;
    public final String cacheKey;
    public final Context context;
    public final ScreenSaverModel model;
    public final AdManagerImpl owner;

    public ScreenSaverImageCallback(AdManagerImpl owner, int expectWidth, int expectHeight, String imageUrl, DiskCache cache, String cacheKey, Context context, ScreenSaverModel model) {
        // The screen width and height passed by the owner become the expected decode size.
        super(expectWidth, expectHeight);
        this.owner = owner;
        this.imageUrl = imageUrl;
        this.cache = cache;
        this.cacheKey = cacheKey;
        this.context = context;
        this.model = model;
    }

    @Override
    public void onSuccess(Object data) {
        Bitmap bm = (Bitmap) data;
        KKLog.i(StringDecoder.decode("", "") + imageUrl);
        cache.putBitmap(cacheKey, bm);
        ScreenSaverActivity.start(context, model);
    }

    @Override
    public void onFailure(Call call, Exception e) {
        KKLog.i(StringDecoder.decode("", "") + imageUrl);
        KKLog.e(Log.getStackTraceString(e));
        owner.screenSaverListener = null;
    }
}
