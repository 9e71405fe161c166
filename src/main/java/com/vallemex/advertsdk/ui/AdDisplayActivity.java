/*
 * Shows one image, fetched from a URL passed in the intent, in a full-screen ImageView scaled to
 * fit. The activity closes itself when the URL is missing or when loading fails.
 */
package com.vallemex.advertsdk.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.vallemex.advertsdk.net.BitmapResponseParser;
import com.vallemex.advertsdk.net.HttpRequests;
import com.vallemex.advertsdk.net.Logger;
import com.vallemex.advertsdk.net.StringDecoder;

import okhttp3.Call;

/**
 * 点击广告后展示的内容(图片)，返回键关闭
 */
public class AdDisplayActivity extends Activity {
    public ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);

        String url = getIntent().getStringExtra(StringDecoder.decode("", ""));
        // A null or empty URL ends the activity before any request is made.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        try {
            // The screen's width and height in pixels are passed to the bitmap parser.
            HttpRequests.newGetRequest(url).enqueue(new BitmapResponseParser(metrics.widthPixels, metrics.heightPixels) {
                @Override
                public void onSuccess(Object result) {
                    // This runs on the main thread, because ResponseListenerRegistry posts both
                    // outcomes there, so the view can be updated directly.
                    imageView.setImageBitmap((Bitmap) result);
                }

                @Override
                public void onFailure(Call call, Exception e) {
                    Logger.error(String.valueOf(e));
                    finish();
                }
            });
        } catch (Exception e) {
            Logger.error(String.valueOf(e));
            finish();
        }
    }
}
