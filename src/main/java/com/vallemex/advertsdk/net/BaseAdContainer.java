/*
 * Drives one advertisement inside an Android activity, from request to teardown. show() checks the
 * tracker, then on the main thread loadAd registers a key listener, arms a one-shot timeout timer
 * and posts a request whose callback feeds onSuccess or onError. onSuccess builds the ad view
 * through the current binding and attaches it to the parent view, or to the window's decor view
 * when none is set. An attach-state listener on that view turns detaching into termination. The
 * request methods log an event and hop to the main thread, where the notify methods report to the
 * status listener, advance the AdStatusTracker and usually call release, which cancels timers,
 * unregisters the key listener and removes the view.
 */
package com.vallemex.advertsdk.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.vallemex.advertsdk.core.external.AdPosition;
import com.vallemex.advertsdk.core.external.IAdContainer;
import com.vallemex.advertsdk.core.external.listener.OnAdStatusListener;
import com.vallemex.advertsdk.utils.KKLog;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseAdContainer implements IAdContainer, AdLoadCallback {
    /**
     * Built in the constructor around this container; loadAd reads the request settings back
     * through loader.container.
     */
    public final AdLoadContext loader;
    public final AdType source;
    /**
     * Passed to the request builders and to the holder's bindView.
     */
    public int index;
    public boolean autoClose = true;
    public AdPosition adPosition;
    public OnAdStatusListener statusListener;
    public WeakReference<Context> contextRef;
    public WeakReference<ViewGroup> containerRef;
    /**
     * Created in the constructor, so its uuid is available for the first log entry; every notify
     * method reads or advances it.
     */
    public AdStatusTracker status = null;
    /**
     * requestDisplay, requestSkip, requestFinish and requestTrigger read
     * currentAdapter.target.model directly, so they need a binding with a loaded model in place.
     */
    public AdViewBinding<?, ?, ?> currentAdapter = null;
    /**
     * Timeout in milliseconds for DisplayTimeoutTask; setTimeOut only replaces it with values of
     * at least 3000.
     */
    public Long timeout = 3000L;
    /**
     * Created once by loadAd and cleared by cancelTimers.
     */
    public Timer timer = null;
    public TimerTask timerTask = null;
    public String space;

    /**
     * When non-null, loadAd sends the detailed request, which also carries clickTrigger,
     * durationType and materialType.
     */
    public Long presetId;
    public Boolean clickTrigger;
    public Integer durationType;
    public Integer materialType;

    /**
     * Keyed by AdTypeKey.getType() and created on the first putAdapter call.
     */
    public SparseArray<AdViewBinding<?, ?, ?>> adapterMap;
    /**
     * Registered with KeyDispatcher in loadAd. While the ad is displayed, keys go to the view
     * binder; the listener unregisters itself once the binder consumes a key or the status has
     * ended, and it returns false in every other case.
     */
    public final KeyEventListener keyListener = new KeyEventListener() {
        @Override
        public boolean onKey(int keyCode, KeyEvent event) {

            if (status == null) {
                return false;
            } else if (status.isDisplay() && currentAdapter.target != null) {
                boolean consume = currentAdapter.target.onKeyEvent(keyCode, event);

                if (consume) {
                    // Removing itself after a consumed key means only the first consumed key
                    // reaches the ad.
                    KeyDispatcher.getInstance().listeners.remove(this);
                }

                return consume;
            } else {
                // A key arriving after the ad ended also unregisters the listener, so stale
                // containers stop receiving keys.
                if (status.isEnd()) {
                    KeyDispatcher.getInstance().listeners.remove(this);
                }
                return false;
            }
        }
    };

    /**
     * Delegates with AdPosition.DEFAULT and then calls init; the four-argument constructor does
     * not call init itself.
     */
    public BaseAdContainer(Context context, AdType type, int adIndex) {
        this(context, type, AdPosition.DEFAULT, adIndex);
        init();
    }

    /***
     * 初始化函数
     */
    public abstract void init();

    /**
     * A second put with the same type key replaces the earlier binding.
     */
    public void putAdapter(AdTypeKey entry, AdViewBinding<?, ?, ?> adapter) {
        if (adapterMap == null) {
            adapterMap = new SparseArray<>();
        }

        adapterMap.put(entry.getType(), adapter);
    }

    @Override
    public IAdContainer setAdPosition(AdPosition position) {
        this.adPosition = position;
        return this;
    }

    /**
     * Logs event 202, then takes the common failure path, which notifies the listener and releases
     * on the main thread.
     */
    public void onException(Exception exception) {

        EventLogger.logWithError(202, null, exception.getMessage(), exception);
        onLoadError(new AdException(StringDecoder.decode("", "") + exception.getMessage(), exception));
    }

    /**
     * Logs event 121; notifyFinished acts only while the tracker reports it is before display.
     */
    public final void requestFinish() {
        EventLogger.logWithError(121, currentAdapter.target.model.adModel, null, null);
        TaskExecutor executor = ExecutorProvider.executor;
        MainThreadRunner.INSTANCE.runOnMainThread(() -> {
            notifyFinished();
        });
    }

    public final void requestSkip() {
        EventLogger.logWithError(120, currentAdapter.target.model.adModel, null, null);
        TaskExecutor executor = ExecutorProvider.executor;
        MainThreadRunner.INSTANCE.runOnMainThread(() -> notifySkipped());
    }

    /**
     * Unlike the other request methods, this one tolerates a missing binding or model and logs
     * with null ad info, since it is also reached from the view's detach callback.
     */
    public final void requestTerminate() {
        AdInfo adInfo = null;

        if (currentAdapter != null && currentAdapter.target != null && currentAdapter.target.model != null) {
            adInfo = currentAdapter.target.model.adModel;
        }

        Logger.info(StringDecoder.decode("", ""));
        EventLogger.logWithError(121, adInfo, StringDecoder.decode("", ""), null);

        TaskExecutor executor = ExecutorProvider.executor;
        MainThreadRunner.INSTANCE.runOnMainThread(() -> notifyTerminated());
    }

    public final void requestDisplay() {
        EventLogger.logWithError(119, currentAdapter.target.model.adModel, null, null);
        TaskExecutor executor = ExecutorProvider.executor;
        MainThreadRunner.INSTANCE.runOnMainThread(() -> notifyDisplaying());
    }

    public final void requestTrigger() {
        // adInfo is captured before the main-thread hop, so onTriggered receives this model even
        // if currentAdapter changes meanwhile.
        AdInfo adInfo = currentAdapter.target.model.adModel;
        EventLogger.logWithError(122, adInfo, adInfo.triggerConf.type, null);
        TaskExecutor executor = ExecutorProvider.executor;
        MainThreadRunner.INSTANCE.runOnMainThread(() -> {
            onTriggered(adInfo);
        });
    }

    /**
     * Loads only when the tracker status is -1; any other status reports a failure to the listener
     * and returns without loading.
     */
    @Override
    public IAdContainer show() {

        PreferenceStore pref = PreferenceStore.getInstance();
        String key = StringDecoder.decode("", "");
        // This stored string only gates the load, because loadAd checks that it is non-empty; the
        // request itself carries the space set through setSpace.
        String speSpaceId = pref.prefs.getString(key, "");

        if (status.getStatus() != -1) {
            KKLog.e(StringDecoder.decode("", ""));

            if (statusListener != null) {
                statusListener.onFailed(new AdException(StringDecoder.decode("", "")));
            }

            return this;
        }

        // The tracker is initialized and its uuid logged before the load is posted to the main
        // thread.
        status.initializeStatus();
        EventLogger.logWithError(112, null, StringDecoder.decode("", "") + status.getUuid() + StringDecoder.decode("", "") + speSpaceId, null);
        TaskExecutor executor = ExecutorProvider.executor;
        MainThreadRunner.INSTANCE.runOnMainThread(() -> {
            loadAd(speSpaceId);
        });

        return this;
    }

    /**
     * The context is held weakly, so the container does not keep an activity alive; getContext can
     * return null later.
     */
    public BaseAdContainer(Context context, AdType type, AdPosition position, int adIndex) {
        this.adPosition = position;
        this.source = type;
        this.index = adIndex;
        this.contextRef = new WeakReference<>(context);
        this.loader = new AdLoadContext(this);
        this.status = new AdStatusTracker();
        EventLogger.logCode(100, null, StringDecoder.decode("", "") + status.getUuid() + StringDecoder.decode("", "") + type.name());
    }

    /**
     * Handles a fetched ad: it converts the status, checks the context, creates and binds the
     * view, adds it to the activity and attaches the model. Any Throwable along the way becomes a
     * load error.
     */
    @Override
    public void onSuccess(AdData model) {
        try {
            // A response arriving once the ad is already past display is dropped.
            if (status.isAfterDisplay()) {
                return;
            }

            EventLogger.logWithError(118, model.adModel, StringDecoder.decode("", "") + adPosition.name(), null);

            status.convertStatus();
            final Context context = getContext();

            if (!ActivityChecker.isAvailable(context)) {
                throw new AdException(StringDecoder.decode("", ""));
            }

            // Gives the model the shared tracker before the binder sees it.
            model.adStatus = status;
            AdViewBinder adapter = currentAdapter.target;
            adapter.errorCallback = new ErrorCallbackImpl();
            ContainerAdHolder holder = currentAdapter.viewCache;
            View adView = adapter.createView(context, holder);

            // Detaching the ad view from its window becomes requestTerminate, which ends the ad
            // only if it had not yet displayed.
            View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    requestTerminate();
                }
            };

            // The tag keeps the listener so release can find it and remove it before taking the
            // view down.
            adView.setTag(listener);
            adView.addOnAttachStateChangeListener(listener);
            holder.position = adPosition;
            holder.bindView(adView, index, getContainer(), model);
            addViewToActivity(context, adView, getContainer());
            adapter.attach(adView, model);
        } catch (Throwable e) {
            e.printStackTrace();
            onLoadError(new AdException(StringDecoder.decode("", "") + e.getMessage(), e));
        }
    }

    @Override
    public void onError(Exception exception) {

        onLoadError(new AdException(StringDecoder.decode("", "") + exception.getMessage(), exception));
    }

    /**
     * A null container throws AdException; otherwise it is held weakly and its current size is
     * logged.
     */
    @Override
    public IAdContainer setParentView(ViewGroup container) {
        if (container == null) {
            throw new AdException(StringDecoder.decode("", ""));
        }

        this.containerRef = new WeakReference<>(container);
        EventLogger.logWithError(101, null, StringDecoder.decode("", "")
                + status.getUuid()
                + String.format(Locale.CHINA, StringDecoder.decode("", ""), container.getWidth(), container.getHeight()), null);
        return this;
    }

    /**
     * Logs first, then ignores short values: 1500 leaves the timeout at 3000, while 5000 replaces
     * it. A null duration throws NullPointerException at the comparison, after logging.
     */
    @Override
    public IAdContainer setTimeOut(Long duration) {

        EventLogger.logWithError(102, null, StringDecoder.decode("", "") + status.getUuid() +
                StringDecoder.decode("", "") + duration, null);

        if (duration >= 3000L) {
            this.timeout = duration;
        }

        return this;
    }

    @Override
    public IAdContainer setAdStatusListener(OnAdStatusListener listener) {
        this.statusListener = listener;
        return this;
    }

    @Override
    public IAdContainer setSpace(String spaceId) {
        this.space = spaceId;
        return this;
    }

    @Override
    public IAdContainer setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
        return this;
    }

    /**
     * Collects ad info when a binding and model exist, logs event 205 with the tracker state, then
     * posts notifyFailed.
     */
    public void onLoadError(Throwable error) {
        AdInfo adInfo = null;

        if (this.currentAdapter != null && this.currentAdapter.target != null && this.currentAdapter.target.model != null) {
            adInfo = this.currentAdapter.target.model.adModel;
        }

        EventLogger.logWithError(205, adInfo, StringDecoder.decode("", "") + this.status.toString(), error);
        Logger.debug(StringDecoder.decode("", "") + this.status.toString() + StringDecoder.decode("", "") + error);
        TaskExecutor executor = ExecutorProvider.executor;
        MainThreadRunner.INSTANCE.runOnMainThread(() -> notifyFailed(error));
    }

    /**
     * Without a binding, nothing is logged or notified and the call just returns this.
     */
    @Override
    public IAdContainer close() {
        if (currentAdapter != null) {
            EventLogger.logWithError(121, currentAdapter.target.model.adModel, null, null);
            TaskExecutor executor = ExecutorProvider.executor;
            MainThreadRunner.INSTANCE.runOnMainThread(() -> notifyClosed());
        }

        return this;
    }

    /**
     * Runs on the main thread from show. An empty space id fails at once; otherwise the key
     * listener is registered, the timer is armed and the request is enqueued with AdFetchCallback.
     */
    private void loadAd(String spaceId) {

        if (!TextUtils.isEmpty(spaceId)) {
            KeyDispatcher.getInstance().listeners.add(this.keyListener);
            // The timer is created only when none exists, so a repeated load does not schedule a
            // second timeout; cancelTimers resets this.
            if (timer == null) {
                timer = new Timer();
                timerTask = new DisplayTimeoutTask(this);
                timer.schedule(timerTask, this.timeout);
            }
            AdLoadContext loader = this.loader;
            try {
                AdFetchCallback callback = new AdFetchCallback(loader);
                BaseAdContainer container = loader.container;
                Long presetId = container.presetId;
                // a preset id selects the detailed request, otherwise the plain one is sent
                if (presetId != null) {
                    AdRequestParams request = RequestFactory.buildDetailedAdRequest(presetId, container.clickTrigger,
                            container.durationType, container.materialType, container.source.getType(),
                            loader.container.index, loader.container.space);
                    HttpRequests.newPostRequest(ApiHostConfig.buildApiUrl(StringDecoder.decode("", "")), request).enqueue(callback);
                } else {
                    AdRequest request = RequestFactory.buildAdRequest(container.source.getType(),
                            loader.container.index, loader.container.space);
                    HttpRequests.newPostRequest(ApiHostConfig.buildApiUrl(StringDecoder.decode("", "")), request).enqueue(callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
                loader.container.onException(e);
            }
        } else {
            onLoadError(new AdException(StringDecoder.decode("", "")));
        }
    }

    /**
     * Walks up the parent chain recursively and returns true as soon as an ancestor's class name
     * matches one of three names. It returns false at a null parent or at a parent that is not a
     * ViewGroup.
     */
    public boolean hasAdParent(ViewGroup adContainer) {
        if (adContainer == null) {
            return false;
        }

        ViewParent parent = adContainer.getParent();

        if (parent == null) {
            return false;
        } else if (StringDecoder.decode("",
                "").equals(parent.getClass().getName()) || StringDecoder.decode("",
                "").equals(parent.getClass().getName()) || StringDecoder.decode("",
                "").equals(parent.getClass().getName())) {
            return true;
        } else if (parent instanceof ViewGroup) {
            return hasAdParent((ViewGroup) parent);
        } else {
            return false;
        }
    }

    /**
     * Requires an Activity context. The view is first removed from any current parent, because
     * ViewGroup.addView throws IllegalStateException for a view that already has a parent.
     */
    public final void addViewToActivity(Context context, View view, ViewGroup container) {
        if (context == null) {
            throw new AdException(StringDecoder.decode("", ""));
        }

        if (!(context instanceof Activity)) {
            throw new AdException(StringDecoder.decode("", ""));
        }

        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();

        if (container == null) {
            container = decorView;
        }

        ViewParent parent = view.getParent();

        if (parent == null) {
            container.addView(view);
        } else if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
            container.addView(view);
        } else {
            throw new AdException(StringDecoder.decode("", "") + parent + StringDecoder.decode("", "") + view);
        }
    }

    /**
     * Acts only while the ad is displayed; a skip at any other time is ignored.
     */
    private void notifySkipped() {
        if (status.isDisplay()) {
            if (statusListener != null) {
                statusListener.onSkipped();
            }

            status.skippedStatus();
            release();
        }
    }

    /**
     * Unlike the other notify methods, this one always notifies, marks closed and releases,
     * whatever the current status.
     */
    private void notifyClosed() {
        if (statusListener != null) {
            statusListener.onClosed();
        }

        status.closeStatus();
        release();
    }

    /**
     * Marks the ad displayed without releasing; a later skip, trigger or close ends it.
     */
    private void notifyDisplaying() {
        if (statusListener != null) {
            statusListener.onDisplaying();
        }

        status.displayStatus();
    }

    /**
     * Acts only while the tracker reports it is before display.
     */
    private void notifyFinished() {
        if (status.isBeforeDisplay()) {
            if (statusListener != null) {
                statusListener.onFinished();
            }

            status.finishStatus();
            release();
        }
    }

    /**
     * The listener is always told. The status changes only while displaying, and the ad is
     * released unless its configured totalDuration is -1, in which case it stays on screen after
     * the trigger.
     */
    private void onTriggered(AdInfo adInfo) {
        if (statusListener != null) {
            statusListener.onTriggered();
        }

        if (status.isDisplay()) {
            status.triggeredStatus();

            if (adInfo.conf.totalDuration.intValue() != -1) {
                release();
            }
        }
    }

    /***
     * 取消超时计时器
     */
    public final void cancelTimers() {
        // Nulling both fields lets loadAd arm a fresh timer, since it only creates one when timer
        // is null.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public Context getContext() {
        return contextRef.get();
    }

    /**
     * Does nothing unless the context is an Activity. Without a container, the view is removed
     * from the decor view and any error there is only printed.
     */
    public void removeView(@Nullable Context context, @Nullable View view, @Nullable ViewGroup adContainer) {
        if (context != null && context instanceof Activity) {
            if (adContainer == null) {
                try {
                    ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(view);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                adContainer.removeView(view);
            }

        }
    }

    public ViewGroup getContainer() {
        return containerRef == null ? null : containerRef.get();
    }

    /**
     * The failed status is set once, even if failure is reported repeatedly, and release runs
     * every time.
     */
    private void notifyFailed(Throwable error) {
        if (statusListener != null) {
            statusListener.onFailed(error);
        }

        if (!status.isFailedStatus()) {
            status.failedStatus();
        }

        release();
    }

    /**
     * Ends the ad only if it had not displayed yet, so a detach after display does not report
     * termination.
     */
    private void notifyTerminated() {
        if (status.isBeforeDisplay()) {
            if (statusListener != null) {
                statusListener.onTerminated();
            }

            status.terminated();
            release();
        }
    }

    /**
     * Cancels timers, unregisters the key listener, and releases and clears the binding. The
     * finally block still takes the view down if any of that throws.
     */
    @MainThread
    public void release() {

        View adView = null;

        try {
            KKLog.i(status.toString());
            cancelTimers();
            KeyDispatcher.getInstance().listeners.remove(this.keyListener);
            if (currentAdapter != null) {
                // The view is captured before the binding is released and cleared, so the finally
                // block can still remove it.
                adView = currentAdapter.target.viewRef != null && currentAdapter.target.viewRef.get() != null ? (View) currentAdapter.target.viewRef.get() : null;
                currentAdapter.release();
                currentAdapter = null;
            }

        } catch (Throwable e) {
            e.printStackTrace();
            Logger.error(StringDecoder.decode("", "") + e.getMessage());
        } finally {
            if (adView != null) {
                // Removing the attach listener first keeps the upcoming removal from calling
                // requestTerminate.
                if (adView.getTag() != null && adView.getTag() instanceof View.OnAttachStateChangeListener) {
                    adView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) adView.getTag());
                }

                // The view is left in place when the container sits under a matching ad parent.
                if (!hasAdParent(getContainer())) {
                    removeView(getContext(), adView, getContainer());
                }
            }
        }

    }

    /**
     * Set on the view binder in onSuccess, it maps the binder's events onto this container's
     * request methods.
     */
    public class ErrorCallbackImpl implements AdErrorListener {
        public final BaseAdContainer container = BaseAdContainer.this;

        @Override
        public void onShow() {
            // Reports display, then submits AdLoadTask for the current model to the task executor.
            requestDisplay();
            ExecutorProvider.taskExecutor.executor.execute(new AdLoadTask(currentAdapter.target.model));
        }

        @Override
        public void requestSkipEvent() {
            requestSkip();
        }

        /**
         * A null resource returns null without logging a trigger. A res.type of 1 gives
         * DisplayAdAction, while any other value, including null, gives InstallAppAction.
         */
        @Override
        public AdAction createAdAction(Context context, AdResource res) {
            if (res == null) {
                return null;
            }
            long id = currentAdapter.target.model.adModel.id;
            requestTrigger();
            return Integer.valueOf(1).equals(res.type) ? new DisplayAdAction(id, res) : new InstallAppAction(id, res);
        }

        @Override
        public void onError(Throwable error) {
            // Binder errors take the same failure path as load errors, wrapped in AdException.
            onLoadError(new AdException(StringDecoder.decode("", ""), error));
        }
    }
}
