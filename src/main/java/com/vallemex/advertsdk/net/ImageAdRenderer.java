/*
 * Binds image ads to their view. It creates an ImageAdView tied to the holder, supplies a
 * CountdownController as the helper, puts the ad's bitmap into the view on update and clears the
 * view's references and bitmap on release.
 */
package com.vallemex.advertsdk.net;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.vallemex.advertsdk.ui.view.ImageAdView;

public class ImageAdRenderer extends AdViewBinder {
    @Override
    public View createView(@NonNull Context context, ContainerAdHolder viewCache) {
        return new ImageAdView(context, viewCache);
    }

    @Override
    public ViewAdHolder<ImageAdView, ImageAdData> createHelper() {
        return new CountdownController<ImageAdView, ImageAdData>();
    }

    @Override
    public void updateView(View adView, AdData adObject) {
        // Both casts sit outside the try, so a view or data object of the wrong type throws
        // ClassCastException to the caller.
        ImageAdView imageView = (ImageAdView) adView;
        ImageAdData imageAd = (ImageAdData) adObject;
        try {
            imageView.setAdImageBitmap(imageAd.bitmap);
            // onShow runs only after the bitmap is set; if setting it throws, the registered
            // errorCallback is told instead.
            this.onShow();
        } catch (Exception e) {
            e.printStackTrace();
            if (this.errorCallback != null) {
                this.errorCallback.onError(e);
            }
        }

    }

    @Override
    public void onViewReleased(View view) {
        ImageAdView imageView = (ImageAdView) view;
        if (imageView != null) {
            imageView.adModel = null;
            imageView.adContent = null;
            imageView.adListener = null;
            imageView.adHolder = null;
            // Clearing the bitmap releases the view's hold on the image memory.
            imageView.setAdImageBitmap(null);
        }

    }
}
