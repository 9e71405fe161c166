/*
 * Serializable screen saver data: a list of items, each with a picture URL, tag flag and
 * placement, type, ad id and sort value. OnScreenSaverListener reports clicks on these items.
 */
package com.vallemex.advertsdk.core.external;

import java.io.Serializable;
import java.util.List;

/**
 * 屏保数据
 */
public class ScreenSaverModel implements Serializable {
    public List<ItemModel> items;

    public static class ItemModel implements Serializable {
        public String picUrl;
        public boolean displayTag;
        //0: 左上角标签, 其他: 左下角
        public int showPosition;
        //1: 全屏广告, 2: 确认及返回键提示
        public int type;
        /**
         * Boxed, so an item can carry no ad id.
         */
        public Long adId;
        public int sort;
    }
}
