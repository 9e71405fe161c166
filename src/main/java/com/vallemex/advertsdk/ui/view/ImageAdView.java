/*
 * Shows a bitmap ad inside the common frame, using an ImageView that fills the content area.
 * Public fields hold the ad data, the shown bitmap, the error listener and the holder, for other
 * code to read and set.
 */
package com.vallemex.advertsdk.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.vallemex.advertsdk.net.AdData;
import com.vallemex.advertsdk.net.AdErrorListener;
import com.vallemex.advertsdk.net.ContainerAdHolder;
import com.vallemex.advertsdk.ui.XmlBaseAdView;

/**
 * 图片广告视图
 */
public class ImageAdView extends XmlBaseAdView {
    public final ImageView imageView;
    public AdData adModel;
    public Bitmap adContent;
    public AdErrorListener adListener;
    public ContainerAdHolder adHolder;

    public ImageAdView(Context context, ContainerAdHolder holder) {
        super(context, holder);
        this.adHolder = holder;
        imageView = new ImageView(context);
        // FIT_XY stretches the bitmap to the view's bounds and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        contentView.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdImageBitmap(Bitmap bitmap) {
        // Keeps the bitmap in the field as well as on screen, so callers can read what is shown.
        this.adContent = bitmap;
        imageView.setImageBitmap(bitmap);
    }
}
