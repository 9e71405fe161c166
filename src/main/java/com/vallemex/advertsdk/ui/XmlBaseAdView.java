/*
 * Builds the common frame of an ad view. It inflates the layout whose resource id the holder
 * supplies into this frame, then looks up the content area, the skip, countdown and duration views
 * and the ad tag by id. Subclasses put their media into contentView.
 */
package com.vallemex.advertsdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallemex.advertsdk.R;
import com.vallemex.advertsdk.net.ContainerAdHolder;

/**
 * 广告视图的公共外框：内容区、倒计时、跳过提示及广告标签
 */
public class XmlBaseAdView extends FrameLayout {
    /**
     * Subclasses add their media view here, sized to fill it.
     */
    public final FrameLayout contentView;
    public View skipButton;
    public View skipContainer;
    public TextView countdownText;
    public View durationView;
    public View displayTagView;

    public XmlBaseAdView(Context context, ContainerAdHolder holder) {
        super(context);
        // Must come before the lookups below, because they search the children this call attaches
        // to the frame.
        inflate(context, holder.getViewType(), this);
        contentView = findViewById(R.id.ad_content);
        skipButton = findViewById(R.id.ad_skip);
        skipContainer = findViewById(R.id.ad_skip_container);
        countdownText = findViewById(R.id.ad_countdown);
        durationView = findViewById(R.id.ad_duration);
        displayTagView = findViewById(R.id.ad_tag);
    }
}
