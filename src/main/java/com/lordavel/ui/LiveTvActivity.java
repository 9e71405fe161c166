/*
 * Drives a full-screen live TV player: remote keys, touch gestures and list clicks become numbered
 * messages on one Handler, whose handleMessage changes the channel or source indexes in the shared
 * playState and then calls playCurrent to stop the old stream and load the chosen source through
 * PlayerHost. Most actions go through postDelayedMessage, which removes any pending message with
 * the same number before posting, so rapid input collapses into one action and timers such as the
 * panel auto-hide restart on each key. Messages 2005, 2006 and 10002 schedule message 4, which
 * moves to the next source, and onSourcePlaying (message 10001) cancels it. The same handler also
 * runs the speed label loop, the timed ad displays and digit-entry channel jumps, and onDestroy
 * releases the player and ends the app's processes.
 */
package com.lordavel.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.base.AppSettings;
import androidx.base.ApkInstaller;
import androidx.base.AppCleaner;
import androidx.base.ActivityTracker;
import androidx.base.Channel;
import androidx.base.CategoryAdapter;
import androidx.base.ChannelAdapter;
import androidx.base.ChannelSourceIndex;
import androidx.base.PlayerSettings;
import androidx.base.AdBridge;
import androidx.base.InstallPermission;
import androidx.base.Logger;
import androidx.base.MenuDialog;
import androidx.base.MenuHelper;
import androidx.base.PermissionChecker;
import androidx.base.Preferences;
import androidx.base.PlayerHost;
import androidx.base.PlayerManager;
import androidx.base.PopupMenu;
import androidx.base.PrefKeys;
import androidx.base.ScreenUtil;
import androidx.base.UrlResolver;

import cn.hutool.core.text.CharSequenceUtil;

import com.lordavel.lib.R;
import com.lordavel.ui.view.OnlineMsgTextView;
import com.lordavel.upgrade.view.UpdateDialog;
import com.vallemex.advertsdk.KkAdManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Abstract base for the playback screen that is also its own gesture listener: onTouchEvent passes
 * every touch to gestureDetector, which calls back onFling, onLongPress and onDoubleTapEvent here.
 */
abstract class LiveTvActivity extends Activity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    /**
     * Milliseconds per minute; ad delays given in minutes are multiplied by this, and showBannerAd
     * divides the clock by it to get a whole-minute count.
     */
    public final int minuteMs = 60 * 1000;// 1分钟时间戳

    public final int channelKeyDelayMs = 3000;
    /**
     * Delay for channel steps and list clicks; since postDelayedMessage drops a pending message of
     * the same number, several presses within 500 ms end in a single step.
     */
    public final int channelSwitchDelayMs = 500;
    /**
     * Auto-hide time for the channel panel; every key or touch on the lists reposts message 3002
     * with this delay, so the panel closes 5 s after the last input.
     */
    public final int overlayTimeoutMs = 5000;
    public final int splashDelayMs = 15000;
    /**
     * How long digit entry waits after the last digit before message 3 commits the number.
     */
    public final int digitInputTimeoutMs = 3000;
    public final int bannerTimeoutMs = 5000;
    /**
     * Set by onPause and cleared by onResume; while it is true playCurrent returns at once, so no
     * stream starts in the background.
     */
    public boolean paused = false;

    public Activity activity;
    public Context context;
    /**
     * Shared state from App.getSettings(); it holds the category, channel and source indexes that
     * every navigation message reads and writes.
     */
    public AppSettings playState; // 播放全局状态存储

    public View tipsView;
    public OnlineMsgTextView onlineMsgView;

    public ViewGroup adContainer;// banner广告视图
    public View channelPanel;//可换台的频道列表
    public ImageView logoView;//展示频道logo的视图

    public TextView channelNumText;// 频道号提示
    public TextView channelNameText;// 频道名称提示
    public TextView speedText;//流网速提示
    private ListView categoryList;
    private ListView channelList;
    private CategoryAdapter categoryAdapter;
    private ChannelAdapter channelAdapter;
    public MenuDialog menuDialog;//菜单对话框
    public PopupMenu popupMenu;//菜单弹窗

    public PlayerHost playerHolder; // 播放器容器

    public UrlResolver urlResolver;

    public AudioManager audioManager; // 音量控制器
    public GestureDetector gestureDetector;// 手势检测监听器

    // 正在输入的数字频道号
    public boolean digitPending = false;
    /**
     * Digits typed so far; handleKey appends and message 3 parses and clears them. digitPending
     * tells Enter to commit these digits instead of opening the panel.
     */
    public StringBuffer digitBuffer = new StringBuffer();

    public Channel currentChannel;// 当前播放频道
    /**
     * Compared with >= Channel.MODE_FULL, so every level at or above it gets the panel-and-menu
     * behavior; it stays MODE_NORMAL until playCurrent copies a channel's level.
     */
    public int channelLevel = Channel.MODE_NORMAL; // 频道类型
    /**
     * This is read only by the switch-time log in onSourcePlaying.
     */
    public long lastSwitchTime = 0;//记录最近一次播放源最近切换时间

    /**
     * Traffic count and time of the last speed sample; showChannelTips sets both and updateSpeed
     * advances them on each tick.
     */
    public long lastRxBytes, lastSpeedSampleTime;
    public long speedKBps;
    /**
     * Last computed rate and its label, kept between samples so the label stays when a tick sees
     * no new bytes.
     */
    public String speedLabel = "0";

    /**
     * Central dispatcher: every timer and action in this class runs as a numbered message here.
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so each case runs on the UI thread.
     */
    public Handler uiHandler = new Handler() { // 消息传递器
        @Override
        public void handleMessage(Message msg) {
            // An exception in any case is logged and swallowed, so one failing message does not
            // end the activity.
            try {
                switch (msg.what) {
                    // 0: play the channel and source now selected in playState.
                    case 0:
                        playCurrent();
                        break;
                    // 1: next channel. At the last index it wraps to 0, and when the group id has
                    // no "$" switchCategory(true) runs first; with "$" the wrap stays in the same
                    // list. Example: 10 channels at index 9 gives index 0.
                    case 1:
                        int currentChannelIndex = playState.getChannelIndex();
                        int nextChannelIndex = 0;
                        if (currentChannelIndex == playState.getChannels().size() - 1) {
                            String groupId = playState.getCurrentGroup().getId();
                            if (!groupId.contains("$")) {
                                playState.switchCategory(true);
                            }
                        } else {
                            nextChannelIndex = currentChannelIndex + 1;
                        }
                        playState.setChannelIndex(nextChannelIndex);
                        // Each channel starts on the source index that ChannelSourceIndex keeps
                        // for its name, not on the index the previous channel used.
                        int newSourceIndex = ChannelSourceIndex.getInstance().getSourceIndex(playState.getCurrentChannel().getName());
                        playState.setSourceIndex(newSourceIndex);

                        playCurrent();
                        break;
                    // 2: previous channel, the mirror of case 1; at index 0 the new index is the
                    // last one of the list read after the optional category switch, so it lands at
                    // the end of that category.
                    case 2:
                        currentChannelIndex = playState.getChannelIndex();
                        if (currentChannelIndex == 0) {
                            String groupId = playState.getCurrentGroup().getId();
                            if (!groupId.contains("$")) {
                                playState.switchCategory(false);
                            }
                            currentChannelIndex = playState.getChannels().size() - 1;
                        } else {
                            currentChannelIndex--;
                        }
                        playState.setChannelIndex(currentChannelIndex);
                        newSourceIndex = ChannelSourceIndex.getInstance().getSourceIndex(playState.getCurrentChannel().getName());
                        playState.setSourceIndex(newSourceIndex);
                        playCurrent();
                        break;
                    case 3:

                        // 3: commit typed digits. The buffer is cleared and digitPending reset
                        // even when the number is out of range, so an invalid number is simply
                        // dropped.
                        if (digitBuffer.length() > 0) {
                            int channelNumber = Integer.parseInt(digitBuffer.toString());
                            // Number n selects all-channel index n-1, for n in 1..size.
                            if (playState.getAllChannels() != null && channelNumber > 0 && channelNumber <= playState.getAllChannels().size()) {
                                playState.selectChannel(channelNumber - 1);
                                playState.setSourceIndex(ChannelSourceIndex.getInstance().getSourceIndex(playState.getCurrentChannel().getName()));
                                playCurrent();
                            }
                        }
                        digitBuffer.setLength(0);
                        digitPending = false;
                        break;
                    case 4: // 播放下一个源
                        int currentSourceIndex = playState.getSourceIndex();
                        int count = currentChannel.getSources().size();
                        int nextSourceIndex = currentSourceIndex + 1; // 切换到下一个源
                        // Wraps forward: with 3 sources, index 2 gives 0.
                        if (nextSourceIndex >= count)
                            nextSourceIndex = 0;

                        playState.setSourceIndex(nextSourceIndex);
                        // Removing a pending message 0 keeps a queued channel play from overriding
                        // this source switch.
                        uiHandler.removeMessages(0);
                        // 切换到同一个频道的不同源
                        playCurrent();
                        break;
                    case 5: // 切换到上一个源
                        currentSourceIndex = playState.getSourceIndex();
                        nextSourceIndex = currentSourceIndex - 1;
                        // Wraps backward: index 0 of 3 sources gives 2.
                        if (nextSourceIndex < 0)
                            nextSourceIndex = currentChannel.getSources().size() - 1;

                        playState.setSourceIndex(nextSourceIndex);
                        uiHandler.removeMessages(0);
                        playCurrent();
                        break;
                    // 7: one tick of the speed label loop.
                    case 7:

                        updateSpeed();
                        break;
                    // 8: reload the current source without the clear flag that playCurrent passes.
                    case 8:
                        loadStreamWithReset(false);
                        break;
                    case 20:// show Ad Banner
                        AdBridge.getInstance().showAutoBanner(LiveTvActivity.this, adContainer);
                        // Rescheduling after each show keeps the auto banner repeating at random
                        // intervals; case 21 does the same for the splash.
                        scheduleBannerAd();
                        break;
                    case 21:// show Ad splash
                        AdBridge.getInstance().showAutoSplash(LiveTvActivity.this);
                        scheduleSplashAd();
                        break;
                    // 2000: runtime permission request, first posted 15 s after onCreate.
                    case 2000:
                        PermissionChecker.with(activity).request();
                        break;
                    case 2001:
                        // 收尾工作
                        PlayerHost h = playerHolder;
                        // A null holder, when views were never set up, is skipped before the
                        // activity finishes.
                        if (h != null) h.release();
                        activity.finish();
                        break;
                    case 2002:

                        // 2002: removes this handler from the shared settings that onCreate
                        // registered it with.
                        App.getSettings().setMessageHandler(null);
                        break;
                    // 2003: builds the views and starts playback.
                    case 2003:
                        initViews();
                        break;

                    case 2005:

                        setLogoVisible(false);
                        // Drops any earlier source timeout before the new one is posted after the
                        // play call.
                        uiHandler.removeMessages(4);
                        Bundle bundle = msg.getData();
                        String webvod_url = bundle.getString("date");
                        Logger.d("-------webvod--------:" + webvod_url);
                        PlayerManager.getInstance().stop();
                        try {
                            if (webvod_url.startsWith("http%3A%2F%2F")) {
                                webvod_url = URLDecoder.decode(webvod_url);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e(e.getLocalizedMessage());
                        }
                        // An obj that is not a HashMap throws ClassCastException here, which the
                        // outer catch logs.
                        HashMap<String, String> header = (HashMap<String, String>) msg.obj;
                        playerHolder.player.play(webvod_url, header);
                        uiHandler.sendEmptyMessageDelayed(4, PlayerSettings.getInstance().getTimeoutSeconds() * 1000); //超时后切换到下一个源
                        break;
                    // Same steps as 2005; only the log tag differs.
                    case 2006:

                        setLogoVisible(false);
                        uiHandler.removeMessages(4);
                        bundle = msg.getData();
                        webvod_url = bundle.getString("date");
                        Logger.d("-------webtv--------:" + webvod_url);
                        PlayerManager.getInstance().stop();
                        try {
                            if (webvod_url.startsWith("http%3A%2F%2F")) {
                                webvod_url = URLDecoder.decode(webvod_url);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e(e.getLocalizedMessage());
                        }
                        header = (HashMap<String, String>) msg.obj;
                        playerHolder.player.play(webvod_url, header);
                        uiHandler.sendEmptyMessageDelayed(4, PlayerSettings.getInstance().getTimeoutSeconds() * 1000); //超时后切换到下一个源
                        break;
                    // 3000 to 3002: show the channel panel, open the popup menu at the left of the
                    // player, hide the panel.
                    case 3000:
                        setChannelPanelVisible(true);
                        break;
                    case 3001:
                        popupMenu.show(playerHolder.player, Gravity.LEFT);
                        break;
                    case 3002:
                        setChannelPanelVisible(false);
                        break;
                    // 10001: the source started playing; 10002: hide the panel and try the next
                    // source in one second.
                    case 10001:
                        onSourcePlaying();
                        break;
                    case 10002:
                        hideAndScheduleSwitch();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e.getLocalizedMessage());
            }

        }
    };

    // 隐藏滚动消息的任务
    private Runnable hideMsgTask = new Runnable() {
        @Override
        public void run() {
            showMarquee(false);
        }
    };

    /**
     * Minute count since the epoch at the last fixed banner; being static it is shared by every
     * instance and kept while the process lives. Starting at 0 lets the first check show the
     * banner.
     */
    private static int lastBannerMinute = 0;

    /**
     * 初始化分类列表和频道列表
     */
    private void setupLists() {
        // The panel starts GONE; setChannelPanelVisible later switches it between VISIBLE and
        // INVISIBLE.
        channelPanel = findViewById(R.id.channel_list);
        channelPanel.setVisibility(View.GONE);

        categoryList = findViewById(R.id.lv_category);
        categoryAdapter = new CategoryAdapter();
        categoryAdapter.setLayout(R.layout.list_item_live_category, R.id.cata_name);
        categoryList.setAdapter(categoryAdapter);
        // Merely moving the selection, without a click, already switches playState to that
        // category, puts the channel list on its first row and refreshes it.
        categoryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                position = position % playState.getCategories().size();
                playState.setCategoryIndex(position);
                //分类变化后,定位到第一个频道
                if (playState.syncCategory()) {
                    playState.setChannelIndex(0);
                    channelList.setSelection(playState.getChannelIndex());
                }
                channelAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // A click does the same as a selection and also moves focus into the channel list.
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position = position % playState.getCategories().size();
                playState.setCategoryIndex(position);
                //分类变化后,定位到第一个频道
                if (playState.syncCategory()) {
                    playState.setChannelIndex(0);
                    channelList.setSelection(playState.getChannelIndex());
                }
                categoryList.clearFocus();
                channelList.requestFocus();
                channelAdapter.notifyDataSetChanged();
            }
        });

        // Up on the first row wraps to the last, down on the last wraps to the first, and left or
        // right jumps to the channel list at its first row; any key restarts the panel auto-hide.
        categoryList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                try {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        final ListView lsv = (ListView) view;
                        final int position = lsv.getSelectedItemPosition();
                        if (channelPanel.getVisibility() == View.VISIBLE)
                            postDelayedMessage(3002, null, overlayTimeoutMs);

                        switch (keyCode) {
                            case KeyEvent.KEYCODE_PAGE_UP:
                            case KeyEvent.KEYCODE_DPAD_UP:
                                if (position == 0) {
                                    lsv.setSelection(lsv.getCount() - 1);
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_PAGE_DOWN:
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                if (position == (lsv.getCount() - 1)) {
                                    lsv.setSelection(0);
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                categoryList.clearFocus();
                                channelList.requestFocus();
                                playState.setChannelIndex(0);
                                channelList.setSelection(playState.getChannelIndex());
                                return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e.getLocalizedMessage());
                }

                // Other keys return false so the list keeps its normal movement.
                return false;
            }
        });

        // Touches restart the auto-hide timer and return false so the list still scrolls and
        // clicks.
        categoryList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (channelPanel.getVisibility() == View.VISIBLE)
                    postDelayedMessage(3002, null, overlayTimeoutMs);
                return false;
            }
        });


        categoryAdapter.notifyDataSetChanged();

        channelList = findViewById(R.id.lv_channel);
        channelAdapter = new ChannelAdapter();
        channelAdapter.setLayout(R.layout.list_item_live_channel, R.id.channelNum, R.id.channelName);
        channelList.setAdapter(channelAdapter);
        // A tap queues the play 500 ms later, so a second tap within that time replaces the first,
        // and hides the panel at once.
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position = position % playState.getAllChannels().size();
                playState.setChannelIndex(position);
                playState.setSourceIndex(ChannelSourceIndex.getInstance().getSourceIndex(playState.getCurrentChannel().getName()));
                uiHandler.removeMessages(0);
                postDelayedMessage(0, null, channelSwitchDelayMs);
                // 频道列表自动隐藏
                postDelayedMessage(3002, null, 0);
            }
        });
        // Same wrap rules as the category list; left or right sends focus back to the category
        // list on the current category.
        channelList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                try {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        final ListView lsv = (ListView) view;
                        final int position = lsv.getSelectedItemPosition();
                        if (channelPanel.getVisibility() == View.VISIBLE)
                            postDelayedMessage(3002, null, overlayTimeoutMs);

                        switch (keyCode) {
                            case KeyEvent.KEYCODE_PAGE_UP:
                            case KeyEvent.KEYCODE_DPAD_UP:
                                if (position == 0) {
                                    lsv.setSelection(lsv.getCount() - 1);
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_PAGE_DOWN:
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                if (position == (lsv.getCount() - 1)) {
                                    lsv.setSelection(0);
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                channelList.clearFocus();
                                categoryList.requestFocus();
                                categoryList.setSelection(playState.getCategoryIndex());
                                return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e.getLocalizedMessage());
                }

                return false;
            }
        });

        channelList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (channelPanel.getVisibility() == View.VISIBLE)
                    postDelayedMessage(3002, null, overlayTimeoutMs);
                return false;
            }
        });

        channelAdapter.notifyDataSetChanged();
    }

    /**
     * 延时切换定时广告显示
     */
    private void scheduleBannerAd() {
        // Delay is random in 1..autoBannerMinutes: nextInt(max) gives 0..max-1, the modulo by max
        // leaves it unchanged and adding 1 shifts it. Example: max 5 gives 1 to 5 minutes. max
        // must be positive, since Random.nextInt rejects a bound of 0 or less.
        if (AdBridge.autoBannerSwitch > 0) {
            int max = AdBridge.autoBannerMinutes;
            int min = 1;
            Random random = new Random();
            int delay = random.nextInt(max) % (max - min + 1) + min;
            Logger.i("showAutoBannerAD:" + delay);
            postDelayedMessage(20, null, delay * minuteMs);
        }
    }

    /**
     * 延时切换定时广告显示
     */
    private void scheduleSplashAd() {
        // Delay is random from min to min+10 when min is at least 1: nextInt(min+10) gives
        // 0..min+9, the modulo by 11 folds that into 0..10, then min is added. Example: min 20
        // gives 20 to 30 minutes.
        if (AdBridge.autoSplashSwitch > 0) {
            int min = AdBridge.autoSplashMinutes;
            int max = min + 10;
            Random random = new Random();
            int delay = random.nextInt(max) % (max - min + 1) + min;
            Logger.i("showAutoSplashAD:" + delay);
            postDelayedMessage(21, null, delay * minuteMs);
        }
    }

    /**
     * 间隔 xx分钟显示一次
     */
    private void showBannerAd() {
        // Shows the fixed banner only when more than bannerIntervalMinutes whole minutes have
        // passed since the last one. Example: interval 30, last at minute 1000, so minute 1031
        // shows it and 1030 does not.
        if (AdBridge.bannerSwitch > 0) {
            int minute = (int) (System.currentTimeMillis() / minuteMs);
            Logger.i("showBannerAD:" + minute + "," + lastBannerMinute);
            // 这里间隔优先转换成分钟
            if (minute - lastBannerMinute > AdBridge.bannerIntervalMinutes) {
                lastBannerMinute = minute;
                AdBridge.getInstance().showBanner(this);
            }
        }
    }

    // 设置logo视图的可见性
    private void setLogoVisible(boolean visible) {
        // The null check covers calls made before initViews has found the view.
        if (logoView != null) logoView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 检测遥控器按钮事件
     */
    public boolean handleKey(int keyCode) {
        try {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_PAGE_DOWN:
                    if (currentChannel != null) {
                        if (channelLevel >= Channel.MODE_FULL)
                            setChannelPanelVisible(true);
                        else
                            stepChannel(true);
                    }
                    break;
                case KeyEvent.KEYCODE_PAGE_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (currentChannel != null) {
                        if (channelLevel >= Channel.MODE_FULL)
                            setChannelPanelVisible(true);
                        else
                            stepChannel(false);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left and right are ignored while the panel is shown, leaving them to the
                    // lists' key listeners.
                    if (currentChannel != null && channelPanel.getVisibility() != View.VISIBLE) {
                        if (channelLevel >= Channel.MODE_FULL)
                            menuDialog.open();
                        else
                            adjustVolume(false);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (currentChannel != null && channelPanel.getVisibility() != View.VISIBLE) {
                        if (channelLevel >= Channel.MODE_FULL)
                            menuDialog.open();
                        else
                            adjustVolume(true);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // With digits pending, Enter commits them after 500 ms instead of waiting for
                    // the 3 s timeout; the new post replaces the pending one.
                    if (currentChannel != null) {
                        if (digitPending)
                            postDelayedMessage(3, null, 500); // 频道号输入
                        else
                            setChannelPanelVisible(true);
                    }
                    break;

                case KeyEvent.KEYCODE_BACK:
                    handleBack();
                    return true;
                case KeyEvent.KEYCODE_MENU:
                    if (currentChannel != null) {
                        if (channelPanel.getVisibility() == View.VISIBLE) {
                            setChannelPanelVisible(false);
                        }
                        popupMenu.show(playerHolder.player, Gravity.LEFT);
                    }
                    break;
                case KeyEvent.KEYCODE_0:
                case KeyEvent.KEYCODE_1:
                case KeyEvent.KEYCODE_2:
                case KeyEvent.KEYCODE_3:
                case KeyEvent.KEYCODE_4:
                case KeyEvent.KEYCODE_5:
                case KeyEvent.KEYCODE_6:
                case KeyEvent.KEYCODE_7:
                case KeyEvent.KEYCODE_8:
                case KeyEvent.KEYCODE_9:
                    // 收集输入的频道号
                    if (currentChannel != null) {
                        digitPending = true;
                        // KEYCODE_0 through KEYCODE_9 are consecutive, so subtracting KEYCODE_0
                        // gives the digit.
                        digitBuffer.append((keyCode - KeyEvent.KEYCODE_0));
                        Logger.d(digitBuffer.toString());
                        if (channelNumText != null) {
                            channelNumText.setText(digitBuffer.toString());
                            channelNumText.setVisibility(View.VISIBLE);
                        } else {

                            // Without a number view, the typed digits show in the name view.
                            channelNameText.setText(digitBuffer.toString());
                            channelNameText.setVisibility(View.VISIBLE);
                        }
                        // A fifth digit clears the buffer without selecting, so at most four
                        // digits form a number; otherwise each digit restarts the 3 s commit
                        // timer. Example: 1 then 2 and no key for 3 s selects channel 12,
                        // all-channel index 11.
                        if (digitBuffer.length() > 4) {
                            digitBuffer.setLength(0);
                            digitPending = false;
                        } else {
                            postDelayedMessage(3, null, digitInputTimeoutMs);
                        }
                    }
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getLocalizedMessage());
        }

        return false;
    }

    /**
     * Queued after channelSwitchDelayMs so repeated presses collapse into one step.
     */
    protected void stepChannel(boolean next) {
        if (next)
            postDelayedMessage(1, null, channelSwitchDelayMs);
        else
            postDelayedMessage(2, null, channelSwitchDelayMs);
    }

    /**
     * 初始化页面控件视图
     */
    public void initViews() {
        // Player setup comes first because MenuDialog takes the player; playCurrent runs last
        // since it uses the list adapters and tip views found before it.
        PlayerHost.init(activity, uiHandler, R.id.vv_main);
        playerHolder = PlayerHost.getInstance();
        menuDialog = new MenuDialog(LiveTvActivity.this, playerHolder.player, uiHandler);
        setupLists();
        tipsView = findViewById(R.id.tips);
        channelNumText = findViewById(R.id.channel_num);
        channelNameText = findViewById(R.id.channel_name);
        speedText = findViewById(R.id.speed);
        logoView = findViewById(R.id.imageView);
        onlineMsgView = findViewById(R.id.msgid);
        showMarquee(true);

        adContainer = findViewById(R.id.adView);
        playCurrent();

    }

    /**
     * 显示或隐藏频道提示
     */
    protected void showChannelTips(boolean show) {
        try {
            // Returns early until the views exist and a channel is set.
            if (tipsView == null || currentChannel == null) return;
            tipsView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            channelNumText.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            channelNameText.setVisibility(show ? View.VISIBLE : View.INVISIBLE);

            if (show) {
                // Showing the tips takes a fresh traffic baseline and starts the speed loop 10 ms
                // later; hiding stops the loop by removing message 7.
                lastRxBytes = TrafficStats.getTotalRxBytes();
                lastSpeedSampleTime = System.currentTimeMillis();
                channelNumText.setText(currentChannel.getNumber());
                channelNameText.setText(currentChannel.getName());
                // 显示视频网流速(周期1s执行1次)
                String info = String.format("源:(%d/%d)  %s", (playState.getSourceIndex() + 1), currentChannel.getSources().size(), speedLabel);
                speedText.setText(info);
                postDelayedMessage(7, null, 10);
            } else {
                uiHandler.removeMessages(7);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
    }

    /**
     * 隐藏频道面板，并延时切换到下一个源
     */
    public void hideAndScheduleSwitch() {
        if (channelPanel.getVisibility() == View.VISIBLE)
            setChannelPanelVisible(false);
        // Switch to the next source 1 s later through message 4, which onSourcePlaying can still
        // cancel.
        postDelayedMessage(4, null, 1000);
    }

    /**
     * 动态设置频道面板可见性
     *
     * @param visible
     */
    public void setChannelPanelVisible(boolean visible) {
        try {
            // Focusability follows visibility so the hidden lists do not take D-pad focus.
            channelPanel.setFocusable(visible);
            channelPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            channelList.setFocusable(visible);
            categoryList.setFocusable(visible);
            // Clearing 3002 first means hiding also cancels a pending auto-hide, and showing
            // restarts the 5 s timer.
            uiHandler.removeMessages(3002);
            if (visible) {
                postDelayedMessage(3002, null, overlayTimeoutMs);
                // Adapters are refilled from playState on every show and selections set to the
                // playing category and channel, so the panel opens on the current channel.
                playState.syncCategory();
                categoryAdapter.setData(playState.getCategories());
                categoryAdapter.notifyDataSetChanged();
                channelAdapter.setData(playState.getChannels());
                categoryList.setSelection(playState.getCategoryIndex());
                channelAdapter.notifyDataSetChanged();
                channelList.setSelection(playState.getChannelIndex());

                channelList.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getLocalizedMessage());
        }

    }

    /**
     * 重新加载频道资源
     */
    protected void loadStreamWithReset(boolean clear) {
        try {
            // Every load checks the fixed-banner interval.
            showBannerAd();
            // 加载更新播放状态
            if (currentChannel == null) {
                currentChannel = playState.getCurrentChannel();
            }
            if (currentChannel != null) {
                // A source index outside the list throws here; the catch logs it and nothing
                // loads.
                String src = currentChannel.getSources().get(playState.getSourceIndex());

                // Only channels with a logo go through urlResolver: result 1 shows the logo view,
                // 2 skips to the next channel at once, and other values load normally.
                if (currentChannel.hasLogo()) {
                    int res = urlResolver.resolve(this, logoView, src);
                    if (res == 1)
                        setLogoVisible(true);
                    else if (res == 2) {
                        postDelayedMessage(1, null, 0);
                        return;
                    }

                    // Text after the first "#" is dropped before loading, e.g. "a#b" becomes "a";
                    // this trim happens only in the logo branch.
                    if (src.contains("#")) {
                        src = src.split("#")[0];
                    }
                }
                // Timeout is the PlayerSettings seconds in milliseconds, e.g. 10 s gives 10000.
                playerHolder.load(src, clear, PlayerSettings.getInstance().getTimeoutSeconds() * 1000);
            } else {
                // 延时切换到下一个频道
                postDelayedMessage(1, null, PlayerSettings.getInstance().getTimeoutSeconds() * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getLocalizedMessage());
        }

    }

    /**
     * 获取安装APP请求的权限回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("requestCode3:" + requestCode);
        // Handles only the install-permission request: when the APK held by UpdateDialog exists
        // and may now be installed, installation starts again.
        if (requestCode == PermissionChecker.REQUEST_INSTALL) {
            if (UpdateDialog.apkFile != null) {
                try {
                    boolean canInstall = InstallPermission.canInstall(this, UpdateDialog.apkFile);
                    if (canInstall) {
                        //重新安装
                        ApkInstaller.install(LiveTvActivity.this, UpdateDialog.apkFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Logger.d("LiveActivity onBackPressed!!");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // Keeps the display awake during playback.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // 改变默认的音频流类型
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            context = this;
            activity = this;
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // This activity is the listener; long press is enabled so onLongPress can open the
            // popup menu.
            gestureDetector = new GestureDetector(this);
            gestureDetector.setIsLongpressEnabled(true);

            // 菜单弹窗的构建
            popupMenu = new PopupMenu(context, uiHandler);

            playState = App.getSettings();
            urlResolver = UrlResolver.getInstance();
            // The receiver's static handler lets broadcasts post into this activity's message
            // loop; onDestroy clears it.
            MyBroadcastReceiver.handler = uiHandler;

            // Permission request after 15 s, then the first ad timers; after each show, messages
            // 20 and 21 reschedule themselves at random delays.
            postDelayedMessage(2000, null, 15000);

            postDelayedMessage(20, null, AdBridge.autoBannerMinutes * minuteMs);
            postDelayedMessage(21, null, AdBridge.autoSplashMinutes * minuteMs);
            // Registers the handler with the shared settings; message 2002 removes it.
            App.getSettings().setMessageHandler(uiHandler);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getLocalizedMessage());
        }
        Logger.d("LiveActivity onCreate!!");
    }

    @Override
    protected void onDestroy() {
        try {
            // Static hooks are cleared first so nothing posts into this activity during teardown.
            MyBroadcastReceiver.handler = null;
            MyBroadcastReceiver.liveActive = false;
            if (playerHolder != null) playerHolder.release();
            // With uiHandler null, postDelayedMessage does nothing, so later calls from callbacks
            // are dropped.
            uiHandler = null;
            // Stores the exit flag and resets both filters to "*".
            Preferences.getInstance().put(PrefKeys.KEY_EXIT, Boolean.TRUE);
            Preferences.getInstance().put(PrefKeys.KEY_CHANNEL_FILTER, "*");
            Preferences.getInstance().put(PrefKeys.KEY_SOURCE_FILTER, "*");
            PlayerManager.getInstance().release();
            AppCleaner.getInstance().clean();
            ActivityTracker.getInstance().clear();
            super.onDestroy();
            //退出应用，释放掉所有和当前应用有关的进程
            int pid = android.os.Process.myPid();
            Logger.d("PID:" + pid);
            try {
                // Kill other Android:Process
                String packageName = this.getPackageName();
                // Every running process whose name contains the package name, other than this one,
                // is killed; this process is killed right after.
                ActivityManager activityManager = (ActivityManager) this.getApplicationContext()
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> procList = null;
                if (activityManager != null)
                    procList = activityManager.getRunningAppProcesses();
                if (procList != null) {
                    for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
                        String procName = procInfo.processName;
                        if (procName.contains(packageName) && procInfo.pid != pid) {
                            Logger.d("processName:" + procName + ",pid:" + procInfo.pid);
                            android.os.Process.killProcess(procInfo.pid);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e.getLocalizedMessage());
            }
            Logger.d("Exit1");
            android.os.Process.killProcess(pid);
            Logger.d("Exit2");
            System.exit(0);
            Logger.d("LiveActivity onDestroy!!");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getLocalizedMessage());
        }

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Logger.d("onFling");
        // Horizontal swipes are checked first, each needing more than 100 px of travel and over
        // 200 px/s. Left and right act like the left and right keys; a swipe down goes to the
        // previous channel and a swipe up to the next.
        if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 200) {
            Toast.makeText(this, "FlingLeft", Toast.LENGTH_SHORT).show();
            if (channelLevel >= Channel.MODE_FULL)
                menuDialog.open();
            else
                adjustVolume(false);
        } else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200) {
            Toast.makeText(this, "FlingRight", Toast.LENGTH_SHORT).show();
            if (channelLevel >= Channel.MODE_FULL)
                menuDialog.open();
            else
                adjustVolume(true);
        } else if (e2.getY() - e1.getY() > 100 && Math.abs(velocityY) > 200) {
            Toast.makeText(this, "Flingdown", Toast.LENGTH_SHORT).show();
            if (channelLevel >= Channel.MODE_FULL)
                setChannelPanelVisible(true);
            else
                stepChannel(false);
        } else if (e1.getY() - e2.getY() > 100 && Math.abs(velocityY) > 200) {
            Toast.makeText(this, "Flingup", Toast.LENGTH_SHORT).show();
            if (channelLevel >= Channel.MODE_FULL)
                setChannelPanelVisible(true);
            else
                stepChannel(true);
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Each key press restarts the panel auto-hide; the ad manager sees the key first, then
            // handleKey.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (channelPanel.getVisibility() == View.VISIBLE)
                    postDelayedMessage(3002, null, overlayTimeoutMs);

                if (KkAdManager.getInstance().onKeyUp(keyCode, event))
                    return true;

                if (handleKey(keyCode))
                    return true;

                return super.onKeyDown(keyCode, event);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getLocalizedMessage());
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        // Called for each event inside a double tap (down, moves, up), so the panel can be opened
        // more than once; each call restarts its 5 s timer.
        setChannelPanelVisible(true);
        return false;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        // A long press closes the panel if shown and opens the popup menu.
        if (channelPanel.getVisibility() == View.VISIBLE)
            setChannelPanelVisible(false);
        popupMenu.show(playerHolder.player, Gravity.LEFT);
    }

    @Override
    protected void onPause() {
        ActivityTracker.getInstance().onPause(this);
        // The flag keeps the player from being paused twice and makes playCurrent do nothing.
        if (!paused) {
            paused = true;
            if (playerHolder != null)
                playerHolder.pause();
        }
        Logger.d("LiveActivity onPause!!");
        super.onPause();
    }

    @Override
    protected void onResume() {
        ActivityTracker.getInstance().onResume(this);
        // Resume reloads the current channel instead of resuming the paused player; paused is
        // cleared first because playCurrent returns while it is set.
        if (paused) {
            paused = false;
            playCurrent();
        }
        Logger.d("LiveActivity onResume!!");
        super.onResume();
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
        Logger.d("onShowPress");
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {

        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector, and its result is returned as the activity's.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * 播放当前频道
     */
    protected void playCurrent() {
        try {

            if (paused) return;

            // Stops the old stream before the new one loads; the popup is closed and the logo
            // hidden so they do not stay over the new channel.
            PlayerManager.getInstance().stop();

            if (popupMenu.isShowing())
                popupMenu.close();

            setLogoVisible(false);
            lastSwitchTime = System.currentTimeMillis();

            currentChannel = playState.getCurrentChannel();
            if (currentChannel != null) {
                // channelLevel follows the channel and decides whether keys and flings open the
                // panel or menu, or step channels and sources.
                channelLevel = currentChannel.getLevel();
                loadStreamWithReset(true);

                showChannelTips(true); // 显示频道提示

            } else {
                showChannelTips(true);
                // With no current channel this retries every 500 ms until one appears; the
                // showChannelTips call above returns at once for a null channel.
                postDelayedMessage(0, null, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getLocalizedMessage());
        }

    }

    /**
     * 发送延迟操作
     * @param what 消息标识
     * @param delayMs 单位毫秒
     */
    public void postDelayedMessage(int what, Runnable r, int delayMs) {
        // At most one message per number, or one copy of a runnable, is queued: the pending one is
        // removed before posting. Example: Down three times within 500 ms leaves only the last
        // message 2, one step back. A delay of 0 or less posts at once; with r given, what is
        // ignored.
        if (uiHandler != null) {
            if (delayMs > 0) {
                if (r != null) {
                    uiHandler.removeCallbacks(r);
                    uiHandler.postDelayed(r, delayMs);
                } else {
                    uiHandler.removeMessages(what);
                    uiHandler.sendEmptyMessageDelayed(what, delayMs);
                }
            } else {
                if (r != null) {
                    uiHandler.removeCallbacks(r);
                    uiHandler.post(r);
                } else {
                    uiHandler.removeMessages(what);
                    uiHandler.sendEmptyMessage(what);
                }
            }
        }
    }

    /**
     * 显示走马灯效果
     *
     * @param visible
     */
    protected void showMarquee(boolean visible) {
        try {
            onlineMsgView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

            // Removing the pending hide task before posting a new one keeps an older hide from
            // cutting the new notice short.
            onlineMsgView.removeCallbacks(hideMsgTask);

            if (visible) {
                // Only a non-empty notice scrolls: it starts at half the screen width, moves at
                // speed 2 and hides after one minute.
                if (CharSequenceUtil.isNotEmpty(PrefKeys.NOTICE_TEXT)) {
                    onlineMsgView.setScrollWidth(ScreenUtil.getScreenWidth());
                    onlineMsgView.setCurrentPosition(ScreenUtil.getScreenWidth() / 2);
                    onlineMsgView.setSpeed(2);
                    onlineMsgView.setText(PrefKeys.NOTICE_TEXT);
                    onlineMsgView.postDelayed(hideMsgTask, minuteMs);
                    Logger.d("ShowMsg:" + PrefKeys.NOTICE_TEXT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getLocalizedMessage());
        }
    }


    /**
     * 读取流量更新并刷新速率
     */
    public void updateSpeed() {
        // A zero baseline means showChannelTips has not sampled yet, and the call then only refreshes
        // the label. A counter that did not grow keeps the previous label. The count covers all
        // device traffic, not only this stream.
        if (lastRxBytes != 0 && lastSpeedSampleTime != 0) {
            long currentTime = System.currentTimeMillis();
            long totalBytes = TrafficStats.getTotalRxBytes();
            long bytesDelta = totalBytes - lastRxBytes;
            long timeDelta = currentTime - lastSpeedSampleTime;

            if (bytesDelta > 0 && timeDelta > 0) {
                // The MB value is truncated: 2,048,000 bytes in 1000 ms gives 2000 KB/s, which
                // shows as "1MB".
                speedKBps = bytesDelta * 1000 / timeDelta / 1024; // KB/s

                // From 1024 KB/s upward the label shows whole MB.
                if (speedKBps >= 1024) {
                    speedLabel = (speedKBps / 1024) + "MB";
                } else {
                    speedLabel = speedKBps + "KB";
                }
            }

            // The baseline moves even when no bytes arrived, so each rate covers only about the
            // last second.
            lastRxBytes = totalBytes;
            lastSpeedSampleTime = currentTime;
        }

        // The label is refreshed on every tick, even when no new sample was taken.
        if (speedText != null && currentChannel != null) {
            String info = String.format("源:(%d/%d)  %s", (playState.getSourceIndex() + 1), currentChannel.getSources().size(), speedLabel);
            speedText.setText(info);
        }
        // This reschedules itself every second. showChannelTips(false) removes message 7 to stop the
        // loop.
        postDelayedMessage(7, null, 1000);
    }

    /**
     * 有多个源时切换源，否则调节音量
     */
    protected void adjustVolume(boolean isIncrease) {
        // With two or more sources, left and right switch source 500 ms later through messages 5
        // and 4; with one source or no channel they change the media volume and show the system
        // volume UI.
        if (isIncrease) {
            if (currentChannel != null && currentChannel.getSourceCount() >= 2)
                postDelayedMessage(4, null, 500);
            else if (audioManager != null)
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        } else {
            if (currentChannel != null && currentChannel.getSourceCount() >= 2)
                postDelayedMessage(5, null, 500);
            else if (audioManager != null)
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * 处理返回键
     */
    public void handleBack() {
        // Back closes the top layer first, menu dialog, then popup menu, then panel; only with
        // none open does it show the exit menu and notify the ad bridge.
        if (menuDialog.isShowing()) {
            menuDialog.dismiss();
        } else if (popupMenu.isShowing()) {
            popupMenu.dismiss();
        } else if (channelPanel.getVisibility() == View.VISIBLE) {
            setChannelPanelVisible(false);
        } else {
            MenuHelper.with(activity, uiHandler).show(playerHolder.player);
            AdBridge.getInstance().onBack(this);
        }

    }

    /**
     * 隐藏提示和频道面板，并取消切换源的定时消息
     */
    public void onSourcePlaying() {
        // Runs on message 10001, when the source has started playing.
        showChannelTips(false);
        if (channelPanel.getVisibility() == View.VISIBLE) {
            setChannelPanelVisible(false);
        }
        // Cancels the pending source timeout so a stream that has started is not replaced.
        uiHandler.removeMessages(4);
        Logger.d("Switch Channel time:" + (System.currentTimeMillis() - lastSwitchTime));
    }

}
