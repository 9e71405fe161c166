/*
 * Pages through screen-saver items in a ViewPager and shows a ticking clock. onAdShown restarts a
 * PAGE_DWELL timer that turns to the next page. Pages that fail are skipped, and once every item
 * has failed the layout slides away. The page timer and the clock share one main-looper handler,
 * which is emptied in onDestroy.
 */
package com.vallemex.advertsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vallemex.advertsdk.R;
import com.vallemex.advertsdk.core.external.ScreenSaverModel;
import com.vallemex.advertsdk.net.AdManagerImpl;
import com.vallemex.advertsdk.net.ClockTicker;
import com.vallemex.advertsdk.net.FixedDurationScroller;
import com.vallemex.advertsdk.net.Logger;
import com.vallemex.advertsdk.net.StringDecoder;
import com.vallemex.advertsdk.ui.widget.AdItemFragment;
import com.vallemex.advertsdk.ui.widget.SlideCloseFrameLayout;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 屏保：逐页展示图片或全屏广告，并显示时钟
 */
public class ScreenSaverActivity extends FragmentActivity implements AdItemFragment.OnItemFailedListener {
    /**
     * Intent extra key for the serialized model; start and onCreate must use the same key.
     */
    public static final String KEY_MODEL = StringDecoder.decode("", "");
    // 每页停留时长与翻页滚动时长(ms)
    public static final int PAGE_DWELL = 10000;
    public static final int SCROLL_DURATION = 800;

    public DateFormat timeFormat;
    public TextView timeView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public SlideCloseFrameLayout rootLayout;
    public ViewPager viewPager;
    public List<ScreenSaverModel.ItemModel> items;
    public final Set<Integer> failedPositions = new HashSet<>();
    /**
     * The current page is read when the task fires, not when it is posted, so the next page
     * follows any swipe made during the dwell.
     */
    public final Runnable pageTask = () -> moveToNext(viewPager.getCurrentItem());

    public static void start(Context context, ScreenSaverModel model) {
        Intent intent = new Intent(context, ScreenSaverActivity.class);
        // Starting from a non-Activity context, such as an Application, needs NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_MODEL, model);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_saver);
        rootLayout = findViewById(R.id.screen_saver_root);
        rootLayout.listener = this::onClose;
        viewPager = findViewById(R.id.screen_saver_pager);
        timeView = findViewById(R.id.screen_saver_time);
        timeFormat = android.text.format.DateFormat.getTimeFormat(this);

        ScreenSaverModel model = (ScreenSaverModel) getIntent().getSerializableExtra(KEY_MODEL);
        // A missing model or an empty item list finishes the activity at once, before the pager is
        // set up.
        if (model == null || model.items == null || model.items.isEmpty()) {
            finish();
            return;
        }
        items = model.items;
        try {
            // Replaces ViewPager's private scroller field by reflection so each page change
            // animates over SCROLL_DURATION. If this fails, the error is logged and the default
            // scroll speed stays.
            Field scroller = ViewPager.class.getDeclaredField(StringDecoder.decode("", ""));
            scroller.setAccessible(true);
            scroller.set(viewPager, new FixedDurationScroller(this, new DecelerateInterpolator(), SCROLL_DURATION));
        } catch (Exception e) {
            Logger.error(String.valueOf(e));
        }
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                AdItemFragment fragment = new AdItemFragment();
                Bundle args = new Bundle();
                // 两个键相同：先放位置，再放条目
                args.putInt(AdItemFragment.KEY_POSITION, position);
                args.putSerializable(AdItemFragment.KEY_ITEM, items.get(position));
                fragment.setArguments(args);
                fragment.listener = ScreenSaverActivity.this;
                return fragment;
            }

            @Override
            public int getCount() {
                return items.size();
            }
        });
        handler.post(new ClockTicker(this));
    }

    /**
     * 当前页已展示，停留后翻到下一页
     */
    public void onAdShown() {
        // Removing the pending task first keeps only one timer, so repeated calls restart the
        // dwell instead of adding extra page turns.
        handler.removeCallbacks(pageTask);
        handler.postDelayed(pageTask, PAGE_DWELL);
    }

    @Override
    public void onItemFailed(Fragment fragment, ScreenSaverModel.ItemModel itemModel, int position) {
        // The item is found by equality; if it is not found, the fragment's own position is
        // recorded instead.
        int index = items.indexOf(itemModel);
        failedPositions.add(index >= 0 ? index : position);
        if (failedPositions.size() >= items.size()) {
            rootLayout.slideAway();
        } else if (index < 0 || index == viewPager.getCurrentItem()) {
            moveToNext(viewPager.getCurrentItem());
        }
    }

    private void moveToNext(int from) {
        int count = items.size();
        // Checks up to count positions forward with wraparound, the last being from itself.
        // Example: count 4, from 2, failed {3}: it tries 3 (failed), then 0, and moves to 0. If
        // only from is left, it stays put; if all have failed, nothing happens.
        for (int i = 1; i <= count; i++) {
            int next = (from + i) % count;
            if (!failedPositions.contains(next)) {
                if (next != from) {
                    viewPager.setCurrentItem(next, true);
                }
                return;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed and closes the screen through the slide animation instead of
            // finishing at once.
            rootLayout.slideClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onClose(boolean byUser) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending page turns and clock posts so none run against the destroyed activity,
        // then clears the manager's screen-saver listener.
        handler.removeCallbacksAndMessages(null);
        AdManagerImpl.instance.screenSaverListener = null;
        super.onDestroy();
    }

    public interface ScreenSaverCloseListener {
        void onClose(boolean byUser);
    }
}
