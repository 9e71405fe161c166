/*
 * Container holder that inflates the base ad layout, stretches the container to fill its parent on
 * bind, and falls back to the screen size when the superclass reports no container size.
 */
package com.vallemex.advertsdk.net;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.vallemex.advertsdk.R;

public class DefaultAdLayout extends ContainerAdHolder {
    @Override
    public int getViewType() {
        return R.layout.layout_base_ad_view;
    }

    @Override
    public void bindView(View container, int position, ViewGroup viewGroup, AdData data) {
        // Position and data are ignored; every bound container just gets match-parent layout
        // params.
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.invalidate();
    }

    @Override
    public Point getContainerSize() {
        Point point = super.getContainerSize();
        // When the superclass has no size, the screen size from the application context is
        // returned instead.
        if (point == null) {
            return ScreenUtils.getScreenSize(AppContext.getContext());
        }
        return point;
    }
}
