/*
 * Finishes an ad image load: on success it logs event 115, stores the bitmap in AdLoader's shared
 * cache under the key, sets it on the target ad data, then hands that target to the listener. On
 * failure it logs event 204 with the exception and passes the error on.
 */
package com.vallemex.advertsdk.net;

import android.graphics.Bitmap;

import okhttp3.Call;

public class BitmapCallback extends BitmapResponseParser {

	public final ImageFileLoader loader;
	public final AdInfo request;
	public final AdLoadCallback listener;
	public final String key;
	public final ImageAdData target;

	public BitmapCallback(ImageFileLoader loader, int width, int height, AdInfo request, AdLoadCallback listener, String key, ImageAdData target) {
		super(width, height);
		this.loader = loader;
		this.request = request;
		this.listener = listener;
		this.key = key;
		this.target = target;
	}

	@Override
	public void onSuccess(Object result) {
		// The cast assumes the parent parser delivers a Bitmap; any other type throws here before
		// anything is logged or cached.
		Bitmap bitmap = (Bitmap) result;
		EventLogger.logWithError(115, this.request, StringDecoder.decode("", ""), null);
		loader.getClass();
		AdLoader.cache.putBitmap(key, bitmap);
		target.bitmap = bitmap;
		listener.onSuccess(target);
	}

	@Override
	public void onFailure(Call call, Exception e) {
		EventLogger.logWithError(204, this.request, StringDecoder.decode("", ""), e);
		listener.onError(e);
	}
}
