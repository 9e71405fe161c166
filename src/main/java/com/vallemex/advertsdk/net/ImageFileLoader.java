/*
 * Serves an image ad from the bitmap cache when it is there and returns it at once. Otherwise it
 * logs the fetch, downloads the image sized to the container, and returns null, so the result
 * arrives later through the callback.
 */
package com.vallemex.advertsdk.net;

import android.graphics.Bitmap;
import android.graphics.Point;

public class ImageFileLoader extends AdLoader<ImageAdData> {
    @Override
    public AdData load(AdInfo info, AdLoadCallback callback) {
        ImageAdData data = new ImageAdData(info);
        String key = data.getCacheKey();
        Bitmap bitmap = cache.getBitmap(key);
        if (bitmap != null) {
            EventLogger.logWithError(116, info, StringDecoder.decode("", ""), null);
            data.bitmap = bitmap;
            return data;
        }
        EventLogger.logWithError(117, info, StringDecoder.decode("", "") + info.res.content, null);
        Point size = holder.getContainerSize();
        // When the container size is unknown, the size falls back to 0 by 0.
        int width = size == null ? 0 : size.x;
        int height = size == null ? 0 : size.y;
        HttpRequests.newGetRequest(info.res.content).enqueue(new BitmapCallback(this, width, height, info, callback, key, data));
        return null;
    }
}
