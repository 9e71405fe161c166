/*
 * Ad container for both video and image ads; on init it sets a timeout of 5000 and registers one
 * binding for each of the two ad types.
 */
package com.vallemex.advertsdk.net;

import android.content.Context;
import android.view.ViewGroup;

import com.vallemex.advertsdk.core.external.IAdContainer;

public class MixedAdContainer extends BaseAdContainer {

    public MixedAdContainer(Context context, AdType sdkAdSpace) {
        super(context, sdkAdSpace, 2);
    }

    @Override
    public IAdContainer setParentView(ViewGroup parentView) {
        // Returns this so the call can be chained through the IAdContainer interface.
        super.setParentView(parentView);
        return this;
    }

    @Override
    public void init() {
        setTimeOut(5000L);
        // Both bindings share the default full-size layout; only the loader and the view handler
        // differ per type.
        putAdapter(AdTypeKey.VIDEO, new AdViewBinding(new DefaultAdLayout(), new VideoFileLoader(), new VideoAdHandler()));
        putAdapter(AdTypeKey.IMAGE, new AdViewBinding(new DefaultAdLayout(), new ImageFileLoader(), new ImageAdRenderer()));
    }
}
