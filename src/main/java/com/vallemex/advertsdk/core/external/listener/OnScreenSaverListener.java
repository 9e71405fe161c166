/*
 * Called when a screen saver page is clicked, with that page's item and its position.
 */
package com.vallemex.advertsdk.core.external.listener;

import com.vallemex.advertsdk.core.external.ScreenSaverModel;

public interface OnScreenSaverListener {
    void onPageClick(ScreenSaverModel.ItemModel item, int position);
}
