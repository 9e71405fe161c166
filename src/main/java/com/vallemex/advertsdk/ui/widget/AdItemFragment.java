/*
 * Shows one screen-saver advert item in a fragment, reading the item and its position from the
 * arguments bundle. When the view is created it sets the tag labels and key hint from compactMode
 * and the item's flags. Type 1 items hand the ad container to a full-screen ad container; any
 * other type loads a picture from a disk cache or, on a miss, over HTTP. Both paths call
 * updateTags once content shows, which notifies a hosting ScreenSaverActivity, and report failures
 * to the OnItemFailedListener. onDestroyView recycles the bitmap and cancels this fragment's
 * pending requests.
 */
package com.vallemex.advertsdk.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vallemex.advertsdk.KkAdManager;
import com.vallemex.advertsdk.R;
import com.vallemex.advertsdk.core.external.ScreenSaverModel;
import com.vallemex.advertsdk.core.external.listener.OnSimpleAdStatusListener;
import com.vallemex.advertsdk.net.AdException;
import com.vallemex.advertsdk.net.AdManagerImpl;
import com.vallemex.advertsdk.net.AppContext;
import com.vallemex.advertsdk.net.BaseAdContainer;
import com.vallemex.advertsdk.net.BitmapResponseParser;
import com.vallemex.advertsdk.net.DigestUtils;
import com.vallemex.advertsdk.net.DiskCache;
import com.vallemex.advertsdk.net.HttpClientHolder;
import com.vallemex.advertsdk.net.HttpRequest;
import com.vallemex.advertsdk.net.HttpRequests;
import com.vallemex.advertsdk.net.Logger;
import com.vallemex.advertsdk.net.ScreenScaler;
import com.vallemex.advertsdk.net.ScreenUtils;
import com.vallemex.advertsdk.net.StringDecoder;
import com.vallemex.advertsdk.ui.ScreenSaverActivity;
import com.vallemex.advertsdk.utils.KKLog;

import java.io.IOException;
import java.io.Serializable;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class AdItemFragment extends Fragment {

    public static final String TAG = StringDecoder.decode("", "");
    public static final String KEY_ITEM = StringDecoder.decode("", "");
    public static final String KEY_POSITION = StringDecoder.decode("", "");
    /**
     * Stays null until onViewCreated finds a serializable item argument; the loading, tag and
     * onResume code reads it without a null check.
     */
    @Nullable
    public ScreenSaverModel.ItemModel item;
    public int position;

    /**
     * Read only when a failure happens, so it can be assigned any time before loading fails.
     */
    @Nullable
    public OnItemFailedListener listener;

    public FrameLayout adContainer;
    public ImageView imageView;
    public TextView tagLeftTop;
    public TextView tagLeftBottom;
    public TextView keyTips;
    /**
     * Holds the cached or downloaded picture; onDestroyView recycles it.
     */
    @Nullable
    public Bitmap bitmap;
    /**
     * Read in onViewCreated and updateTags, so it must be set before the view is created to affect
     * the initial layout.
     */
    public boolean compactMode = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.i(TAG, StringDecoder.decode("", ""));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_screen_saver_view, container, false);
    }

    /**
     * Consumes only the down event of the centre or enter key and forwards it as a page click;
     * returning false for all other keys lets normal key handling continue.
     */
    private boolean handleKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            AdManagerImpl instance = AdManagerImpl.instance;
            instance.screenSaverListener.onPageClick(item, position);
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, StringDecoder.decode("", ""));
        // Without arguments or an item the method returns before any view is wired, leaving the
        // layout as inflated; the position is read even when the item is missing.
        Bundle arguments = getArguments();
        if (arguments == null) return;
        Serializable itemModel = arguments.getSerializable(KEY_ITEM);
        position = arguments.getInt(KEY_POSITION);
        if (itemModel == null) return;
        this.item = (ScreenSaverModel.ItemModel) itemModel;

        // Created once per fragment instance; a failure is rethrown as AdException outside the try
        // below, so it is not reported to the listener.
        if (imageCache == null) {
            try {
                imageCache = new DiskCache(AppContext.getContext());
            } catch (IOException e) {
                throw new AdException(e);
            }
        }

        view.setOnKeyListener(this::handleKey);

        adContainer = view.findViewById(R.id.fl_advert_container);
        imageView = view.findViewById(R.id.iv_advert_img);
        tagLeftTop = view.findViewById(R.id.tv_advert_tag_left_top);
        tagLeftBottom = view.findViewById(R.id.tv_advert_tag_left_bottom);
        keyTips = view.findViewById(R.id.tv_key_tips);

        // Compact mode starts with every label hidden; otherwise the bottom tag and key tips start
        // visible, and the tag block below sets the tags again.
        if (compactMode) {
            tagLeftTop.setVisibility(View.GONE);
            tagLeftBottom.setVisibility(View.GONE);
            keyTips.setVisibility(View.GONE);
        } else {
            tagLeftTop.setVisibility(View.GONE);
            tagLeftBottom.setVisibility(View.VISIBLE);
            keyTips.setVisibility(View.VISIBLE);
        }
         ScreenScaler scaler = ScreenScaler.SingletonHolder.INSTANCE;
        // applyTagBackground is passed as the callback that receives views with their scale ratio.
        scaler.adaptLayout((ViewGroup) view, this::applyTagBackground);

        // 根据标记显示内容
        try {
            tagLeftTop.setCompoundDrawables(null, null, null, null);
            tagLeftBottom.setCompoundDrawables(null, null, null, null);
            // A showPosition of 0 puts the tag top-left; any other value puts it bottom-left.
            if (this.item.displayTag && !compactMode) {
                if (this.item.showPosition == 0) {
                    tagLeftTop.setText(getString(R.string.advert_tag));
                    tagLeftTop.setVisibility(View.VISIBLE);
                    tagLeftBottom.setVisibility(View.GONE);
                } else {
                    tagLeftBottom.setText(getString(R.string.advert_tag));
                    tagLeftBottom.setVisibility(View.VISIBLE);
                    tagLeftTop.setVisibility(View.GONE);
                }
            } else {
                tagLeftTop.setVisibility(View.GONE);
                tagLeftBottom.setVisibility(View.GONE);
            }

            // Type 2 items show the confirm-and-return hint; every other type shows the
            // return-only hint.
            keyTips.setText(getString(this.item.type == 2 ? R.string.confirm_and_return_key_tips : R.string.return_key_tips));

            if (this.item.type == 1) { //全屏广告
                adContainer.setVisibility(View.VISIBLE);
                showFullScreenAd();
            } else { //图片广告
                loadImage();
            }
        } catch (Exception e) {
            KKLog.e(Log.getStackTraceString(e));
            if (listener != null) {
                listener.onItemFailed(this, this.item, this.position);
            }
        }
    }

    /**
     * Corner radius is the dimen_19 resource converted from pixels to dp, then scaled; for example
     * 38 px at density 2.0 gives 19, and a scale ratio of 1.5 makes it 28.5. Views other than the
     * two tags and the key tips are left unchanged.
     */
    private void applyTagBackground(View view, float scaleRatio) {
        Resources resources = getResources();

        // 自适应文字气泡背景图片
        if (view.getId() == R.id.tv_advert_tag_left_top || view.getId() == R.id.tv_advert_tag_left_bottom) {
            int textBg = resources.getColor(R.color.textBg);
            float dimension = resources.getDimension(R.dimen.dimen_19);
            view.setBackground(ScreenScaler.createRoundedBackground(textBg, dimension / resources.getDisplayMetrics().density * scaleRatio));
        }
        if (view.getId() == R.id.tv_key_tips) {
            int textBg = resources.getColor(R.color.textBg);
            float dimension = resources.getDimension(R.dimen.dimen_19);
            view.setBackground(ScreenScaler.createRoundedBackground(textBg, dimension / resources.getDisplayMetrics().density * scaleRatio));
        }
    }

    public final void loadImage() {
        ScreenSaverModel.ItemModel item = this.item;
        Log.i(TAG, StringDecoder.decode("", "") + item + StringDecoder.decode("", "") + this.position);

        // A click on the picture is forwarded as a page click with this item and position.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(StringDecoder.decode("", "") + AdItemFragment.this.item + StringDecoder.decode("", "") + AdItemFragment.this.position);
                AdManagerImpl.instance.screenSaverListener.onPageClick(AdItemFragment.this.item, AdItemFragment.this.position);
            }
        });

        Point point = ScreenUtils.getScreenSize(AppContext.getContext());
        // The cache key appends a digest of the screen size to the URL, so the same picture is
        // cached separately for each screen resolution.
        String digest = DigestUtils.digestString(point.toString());
        String cacheKey = item.picUrl + digest;

        bitmap = imageCache.getBitmap(cacheKey);
        // On a cache miss the picture is downloaded and decoded for the screen size; the request
        // is tagged with this fragment so onDestroyView can cancel it.
        if (bitmap == null) {
            KKLog.i(StringDecoder.decode("", "") + item.picUrl);
            HttpRequest request = HttpRequests.newGetRequest(item.picUrl);
            request.requestBuilder.tag(this);
            request.enqueue(new BitmapResponseParser(point.x, point.y) {
                @Override
                public void onSuccess(Object object) {
                    // Each successful download is stored in the cache before display, so later
                    // showings of the same URL at this screen size skip the network.
                    Bitmap bitmapHolder = (Bitmap) object;
                    KKLog.i(StringDecoder.decode("", "") + item.picUrl);
                    imageCache.putBitmap(cacheKey, bitmapHolder);
                    AdItemFragment.this.bitmap = bitmapHolder;
                    imageView.setImageBitmap(bitmapHolder);
                    updateTags();
                }

                @Override
                public void onFailure(Call call, Exception exception) {
                    KKLog.i(StringDecoder.decode("", "") + item.picUrl);
                    KKLog.e(Log.getStackTraceString(exception));
                    if (listener != null) {
                        listener.onItemFailed(AdItemFragment.this, item, AdItemFragment.this.position);
                    }
                }
            });
        } else {
            // Cache hit: shows the stored bitmap at once and runs the same tag update as a
            // successful download.
            Logger.info(StringDecoder.decode("", ""));
            imageView.setImageBitmap(this.bitmap);
            updateTags();
        }
    }

    /**
     * Runs only after content has been shown. In compact mode the tags were hidden at creation, so
     * they are revealed here; in normal mode they were already set in onViewCreated.
     */
    public final void updateTags() {
        if (compactMode) {
            ScreenSaverModel.ItemModel advertModel = this.item;
            if (advertModel.displayTag) {
                if (advertModel.showPosition == 0) {
                    tagLeftTop.setText(getString(R.string.advert_tag));
                    tagLeftTop.setVisibility(View.VISIBLE);
                    tagLeftBottom.setVisibility(View.GONE);
                } else {
                    tagLeftBottom.setText(getString(R.string.advert_tag));
                    tagLeftBottom.setVisibility(View.VISIBLE);
                    tagLeftTop.setVisibility(View.GONE);
                }
            } else {
                tagLeftTop.setVisibility(View.GONE);
                tagLeftBottom.setVisibility(View.GONE);
            }
        }
        // The key tips become visible here in both modes, including compact mode, which hid them
        // at creation.
        keyTips.setVisibility(View.VISIBLE);
        FragmentActivity activity = getActivity();
        if (activity instanceof ScreenSaverActivity) {
            ((ScreenSaverActivity) activity).onAdShown();
        }
    }

    /**
     * Places a full-screen ad container inside adContainer for this item's ad id; display and
     * failure come back through the status listener set before show().
     */
    public void showFullScreenAd() {
        ScreenSaverModel.ItemModel item = this.item;
        Log.i(TAG, StringDecoder.decode("", "") + item + StringDecoder.decode("", "") + this.position);
        KkAdManager adManager = KkAdManager.getInstance();
        Context context = getContext();
        BaseAdContainer container = (BaseAdContainer) adManager.createFullScreenAdContainer(context);
        container.presetId = this.item.adId;

        container.clickTrigger = Boolean.FALSE;
        container.durationType = 1;
        container.materialType = 0;

        FrameLayout layout = this.adContainer;
        container.setParentView(layout);

        OnSimpleAdStatusListener adStatusListener = new OnSimpleAdStatusListener() {
            @Override
            public void onDisplaying() {
                // Tags are shown only once the ad reports that it is displaying.
                updateTags();
            }

            @Override
            public void onFailed(Throwable throwable) {
                KKLog.e(Log.getStackTraceString(throwable));
                if (listener != null) {
                    listener.onItemFailed(AdItemFragment.this, item, position);
                }
            }
        };
        // Assigned before show() so callbacks raised during display reach this listener.
        container.statusListener = adStatusListener;
        container.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, StringDecoder.decode("", ""));
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, StringDecoder.decode("", "") + item.sort);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, StringDecoder.decode("", ""));
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, StringDecoder.decode("", ""));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i(TAG, StringDecoder.decode("", "") + hidden);
    }

    /**
     * Cancels both queued and running calls tagged with this fragment, so the loadImage callbacks
     * do not touch views that no longer exist; this happens before super.onDestroyView().
     */
    @Override
    public void onDestroyView() {
        Log.e(TAG, StringDecoder.decode("", ""));

        Bitmap bitmapHolder = this.bitmap;
        if (bitmapHolder != null && !bitmapHolder.isRecycled()) {
            bitmapHolder.recycle();
        }

        OkHttpClient client = HttpClientHolder.getInstance().client;
        for (Call call : client.dispatcher().queuedCalls()) {
            if (call.request().tag().equals(this)) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (call.request().tag().equals(this)) {
                call.cancel();
            }
        }

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, StringDecoder.decode("", ""));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Assigned lazily in onViewCreated; loadImage reads it, so that method depends on the view
     * having been created with an item.
     */
    public DiskCache imageCache = null;

    /**
     * Called with the fragment, its item and its position whenever setup, the picture download or
     * the full-screen ad fails.
     */
    public interface OnItemFailedListener {
        void onItemFailed(Fragment fragment, ScreenSaverModel.ItemModel itemModel, int position);
    }

}
