package com.vallemex.advertsdk.net;

import android.view.View;
import android.view.ViewGroup;

import com.vallemex.advertsdk.R;

public class FloatAdView extends ContainerAdHolder {
    @Override
    public int getViewType() {
        return R.layout.layout_base_ad_view;
    }

    @Override
    public void bindView(View v, int index, ViewGroup parent, AdData adData) {
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
