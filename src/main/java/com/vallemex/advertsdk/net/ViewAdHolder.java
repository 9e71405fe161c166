package com.vallemex.advertsdk.net;

import android.view.View;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public abstract class ViewAdHolder<V extends View, R extends AdData> {

    public WeakReference<V> viewRef;
    public R data;
    public AdViewBinder<V, R> presenter;

    public abstract void update();

    @Nullable
    public V getView() {
        if(viewRef == null){
            return null;
        }
        return viewRef.get();
    }
}
