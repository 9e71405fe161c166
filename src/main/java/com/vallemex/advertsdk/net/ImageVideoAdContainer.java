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
        if(index == 2){
            // 该模式下超时设为5秒
            setTimeOut(5*1000L);
        }
        AdViewBinding bind =
                 new AdViewBinding(
                        new FloatAdView(),
                        new ImageFileLoader(),
                        new ImageAdRenderer()
                );

        AdViewBinding bind1 =
                 new AdViewBinding(
                        new FloatAdView(),
                        new VideoFileLoader(),
                        new VideoAdHandler()
                );
        putAdapter(AdTypeKey.IMAGE, bind);
        putAdapter(AdTypeKey.VIDEO, bind1);
    }

    public ImageVideoAdContainer(Context context, AdType adLoader, int index) {
        super(context, adLoader, index);
    }


    @Override
    public IAdContainer setParentView(ViewGroup viewGroup) {
        return super.setParentView(viewGroup);
    }
}
