package com.vallemex.advertsdk.net;

import android.graphics.Bitmap;

/**
 * Ad data that also holds the decoded image once it has been loaded.
 */
public class ImageAdData extends AdData {
    public Bitmap bitmap;

    public ImageAdData(AdInfo info) {
        super(info);
    }
}
