/*
 * A container that registers two bindings, one for image ads and one for video ads, each pairing a
 * FloatAdView with a file loader and a renderer. init performs the registration and, for index 2,
 * first sets the timeout to five seconds. setParentView adds nothing to the base behaviour.
 */
package com.vallemex.advertsdk.net;

import android.content.Context;
import android.view.ViewGroup;

import com.vallemex.advertsdk.core.external.IAdContainer;

/**
 * 图片和视频广告容器
 */
public class ImageVideoAdContainer extends BaseAdContainer {


    @Override
    public void init() {
        // 5*1000L is 5000 ms; any other index keeps the base timeout.
        if(index == 2){
            // 该模式下超时设为5秒
            setTimeOut(5*1000L);
        }
        AdViewBinding imageBinding =
                 new AdViewBinding(
                        new FloatAdView(),
                        new ImageFileLoader(),
                        new ImageAdRenderer()
                );

        AdViewBinding videoBinding =
                 new AdViewBinding(
                        new FloatAdView(),
                        new VideoFileLoader(),
                        new VideoAdHandler()
                );
        putAdapter(AdTypeKey.IMAGE, imageBinding);
        putAdapter(AdTypeKey.VIDEO, videoBinding);
    }

    public ImageVideoAdContainer(Context context, AdType type, int index) {
        super(context, type, index);
    }


    @Override
    public IAdContainer setParentView(ViewGroup viewGroup) {
        return super.setParentView(viewGroup);
    }
}
