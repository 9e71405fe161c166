/*
 * Ties one ad's layout holder, loader and view binder together so a container can register them as
 * a unit, and tears them down together. release() first clears the binder's helper, then tells the
 * binder its view is going away, then drops the container references held by the layout holder and
 * by the loader's holder.
 */
package com.vallemex.advertsdk.net;

import android.view.View;

import com.vallemex.advertsdk.KkAdManager;

import java.lang.ref.Reference;

/**
 * 广告对象，包括容器 和 模型该广告容器 和 广告模型的一一对应绑定关系
 */
public class AdViewBinding<V extends View,
        SDKMODEL extends AdData,
        TARGET extends AdViewBinder<V, SDKMODEL>> {
    public final AdLoader<SDKMODEL> stateCache;
    public final ContainerAdHolder viewCache;
    public final TARGET target;

    public AdViewBinding(ContainerAdHolder viewCache, AdLoader<SDKMODEL> stateCache, TARGET target) {
        this.viewCache = viewCache;
        this.stateCache = stateCache;
        this.target = target;
    }

    /**
     * Each step null-checks what it clears, so a repeated call skips parts already cleared;
     * target.viewRef itself is not cleared, so onViewReleased can run again on a later call.
     */
    public void release() {
        if (null != target.helper) {
            // A countdown helper's task is posted on the shared main handler; removing it keeps
            // the task from firing after the helper's fields are nulled below.
            if (target.helper instanceof CountdownController) {
                KkAdManager.getInstance().mainHandler.removeCallbacks(((CountdownController) target.helper).countdownTask);
            }
            target.helper.presenter = null;
            target.helper.data = null;
            target.helper.viewRef = null;
        }
        // The view is passed on only while the reference still holds it.
        if (null != target.viewRef && target.viewRef.get() != null) {
            target.onViewReleased(target.viewRef.get());
        }
        if (null != viewCache.containerRef) {
            viewCache.containerRef.clear();
            viewCache.containerRef = null;
        }
        // The loader's holder is detached as well, so the loader no longer reaches the container
        // after release.
        if (null != stateCache.holder) {
            if (null != stateCache.holder.containerRef) {
                stateCache.holder.containerRef.clear();
                stateCache.holder.containerRef = null;
            }
            stateCache.holder = null;
        }
    }
}
