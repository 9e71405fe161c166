/*
 * Decodes an HTTP response body into a Bitmap, optionally downsampled toward a target size. With
 * either target dimension zero the stream is decoded at full size; otherwise the bytes are read,
 * measured with a bounds-only decode, and decoded again with an integer sample size.
 */
package com.vallemex.advertsdk.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BitmapResponseParser extends ResponseListenerRegistry {
    public int targetWidth;
    public int targetHeight;

    public BitmapResponseParser(int targetWidth, int targetHeight) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    public Object parse(Call call, Response response) {
        // A zero target means no scaling, which also keeps a zero out of the divisions below.
        if (targetWidth == 0 || targetHeight == 0) {
            return BitmapFactory.decodeStream(response.body().byteStream());
        }
        byte[] bytes = null;
        try {
            bytes = response.body().bytes();
        } catch (Exception e) {
            // A failed read is only logged and ends in the null return at the bottom.
            DebugLog.debug(Log.getStackTraceString(e));
        }
        if (bytes != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int width = options.outWidth;
            int height = options.outHeight;
            // Floor of each ratio: a 1920x1080 image with a 480x480 target gives dw 4 and dh 2, so
            // inSampleSize becomes 4 and the bitmap is about 480x270.
            int dw = (int) Math.floor((float) width / targetWidth);
            int dh = (int) Math.floor((float) height / targetHeight);
            int inSampleSize = 1;
            // Only a factor above 1 shrinks the image; an image at or below the target on both
            // sides keeps a sample size of 1.
            if (dw > 1 || dh > 1) {
                inSampleSize = Math.max(dw, dh);
            }
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            return bitmap;
        }
        return null;
    }
}
