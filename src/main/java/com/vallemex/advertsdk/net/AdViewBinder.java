/*
 * Connects an ad data model to an Android view. attach stores the view weakly along with the
 * model, builds the holder with createHelper, and then calls bind, which wires click handling and
 * calls updateView. onShow later copies the model, this binder and the view reference into that
 * holder and runs its update, reporting any failure through errorCallback. The same listener
 * creates click actions and receives show and skip requests, so click, show and key handling all
 * go through it.
 */
package com.vallemex.advertsdk.net;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * 广告视图绑定器
 * @param <V> 视图类型
 * @param <M> 数据类型
 */
public abstract class AdViewBinder<V extends View,M extends AdData> {

    /**
     * Held weakly so the binder does not keep the view alive after it is released.
     */
    public WeakReference<V> viewRef;

    public M model;

    public ViewAdHolder<V,M> helper;

    public AdErrorListener errorCallback;

    @MainThread
    public abstract V createView(@NonNull Context context, ContainerAdHolder data);

    public abstract ViewAdHolder<V,M> createHelper();

    /**
     * 更新Model里的内容到View
     */
    public abstract void updateView(V view,M data);

    public abstract void onViewReleased(V view);

    /**
     * Only when clickTrigger is 1 does the view become focusable and get a click listener. For any
     * other value updateView still runs, but clicks do nothing here.
     */
    public final void bind(V view, M data) {
        //点击触发类型为1时，让视图获取焦点并响应点击
        if (data.clickTrigger == 1) {
            view.setFocusableInTouchMode(true);
            view.setFocusable(true);
            view.requestFocus();
            view.setOnClickListener((v)->
                    AdViewBinder.this.handleClick(view,data,v)
            );
        }
        updateView(view,data);
    }

    public void onShow() {
        if(errorCallback!=null){
            errorCallback.onShow();
        }
        // The holder's fields must be set before update, because update reads the data and view
        // through them. A throw inside is wrapped in an AdException before it reaches onError.
        try {
            if(helper != null) {
                helper.data = model;
                helper.presenter = this;
                helper.viewRef = viewRef;
                helper.update();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (errorCallback != null) {
                errorCallback.onError(new AdException(StringCodec.decode("", ""),e));
            }
        }
    }

    /**
     * 显示广告
     */
    public final void attach(View v,AdData model) {
        viewRef = new WeakReference(v);
        // Because of erasure this cast is not checked at runtime, so a model of another type only
        // fails later, where it is used as M.
        this.model = (M) model;
        try {
            // Failures from createHelper or bind reach onError as they are, unlike in onShow,
            // where they are wrapped.
            helper = createHelper();
            bind(viewRef.get(), this.model);
        } catch (Throwable e) {
            e.printStackTrace();
            if (errorCallback != null) {
                errorCallback.onError(e);
            }
        }


    }

    private void handleClick(V view,AdData data,View v) {
        AdAction trigger;
        // The listener builds the action from the model's trigger configuration. A null action
        // means nothing is performed.
        trigger = errorCallback.createAdAction(view.getContext(),data.triggerConf);

        if(trigger != null){
            trigger.perform(view.getContext());
        }
    }

    /**
     * 获取键的事件响应
     * @param keyCode keyCode
     * @param event KeyEvent对象
     * @return true表示消耗事件，false表示不消费
     */
    public boolean onKeyEvent(int keyCode, KeyEvent event){
        // 检查是否是返回键的抬起事件
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // 检查是否是倒计时控制器并尝试跳过
            if (helper instanceof CountdownController) {
                // The event is consumed only while skipping is allowed, after asking the listener
                // to skip. A back key during a countdown that cannot yet be skipped returns false,
                // so the key is left for others to handle.
                CountdownController countdownController = (CountdownController) helper;
                if (countdownController.canSkip()) {
                    if (errorCallback != null) {
                        errorCallback.requestSkipEvent();
                    }
                    return true;
                }
                return false;
            }
        }
        
        return false;
    }
}
