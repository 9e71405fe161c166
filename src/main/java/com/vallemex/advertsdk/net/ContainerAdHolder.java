package com.vallemex.advertsdk.net;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.vallemex.advertsdk.core.external.AdPosition;

import java.lang.ref.WeakReference;

public abstract class ContainerAdHolder {
    public WeakReference<ViewGroup> containerRef;
    //广告位置
    public AdPosition position = AdPosition.DEFAULT;

    public abstract int getViewType();
    public abstract void bindView(View v, int viewType, ViewGroup parent, AdData adData);

    public ViewGroup getContainer() {
        if(containerRef == null){
            return null;
        }
        return containerRef.get();
    }

    public Point getContainerSize() {
        if(getContainer() == null){
            return null;
        }else {
            return new Point(getContainer().getWidth(), getContainer().getHeight());
        }
    }
}
