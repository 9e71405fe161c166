package androidx.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavel.ui.view.TVVideoView;

/**
 * The player settings: decoder (the source reloads with it), aspect mode and scale (applied to
 * the player), source timeout, and start at boot. Each row steps its value and stores it.
 */
public class MenuDialog extends Dialog {
    private static final String[] DECODERS = {"System", "IJK software", "IJK hardware"};
    private static final int[] TIMEOUTS = {10, 15, 20, 30, 5};
    private static final String BOOT_START = "setting_BootStart";
    private final TVVideoView player;
    private final Handler handler;
    private final TextView decoder, mode, scale, timeout, bootStart;

    public MenuDialog(Activity activity, TVVideoView player, Handler handler) {
        super(activity);
        this.player = player;
        this.handler = handler;
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xE0202020);
        decoder = PopupMenu.item(activity, "", v -> step(PrefKeys.KEY_DECODER_TYPE, PlayerSettings.getInstance().getDecoderType(), DECODERS.length));
        mode = PopupMenu.item(activity, "", v -> stepMode());
        scale = PopupMenu.item(activity, "", v -> step(PrefKeys.KEY_SCALE_TYPE, PlayerSettings.getInstance().getScaleType(), 5));
        timeout = PopupMenu.item(activity, "", v -> stepTimeout());
        bootStart = PopupMenu.item(activity, "", v -> {
            AppPrefs.getInstance().put(BOOT_START, !AppPrefs.getInstance().get(BOOT_START, false));
            refresh();
        });
        list.addView(decoder);
        list.addView(mode);
        list.addView(scale);
        list.addView(timeout);
        list.addView(bootStart);
        setContentView(list);
    }

    public void open() {
        refresh();
        show();
    }

    private void refresh() {
        PlayerSettings info = PlayerSettings.getInstance();
        decoder.setText("Decoder: " + DECODERS[info.getDecoderType()]);
        mode.setText("Keep the source ratio: " + (info.getMode() == AspectMode.FIXED ? "on" : "off"));
        scale.setText("Scale type: " + info.getScaleType());
        timeout.setText("Source timeout: " + info.getTimeoutSeconds() + " s");
        bootStart.setText("Start at boot: " + (AppPrefs.getInstance().get(BOOT_START, false) ? "on" : "off"));
    }

    private void step(String key, int value, int count) {
        AppPrefs.getInstance().put(key, (value + 1) % count);
        refresh();
        if (PrefKeys.KEY_DECODER_TYPE.equals(key)) {
            handler.sendEmptyMessage(8);
        } else {
            player.applyAspectRatio();
        }
    }

    private void stepMode() {
        AspectMode next = PlayerSettings.getInstance().getMode() == AspectMode.FIXED ? AspectMode.SCALED : AspectMode.FIXED;
        AppPrefs.getInstance().put(PrefKeys.KEY_ASPECT_MODE, next.name());
        refresh();
        player.applyAspectRatio();
    }

    private void stepTimeout() {
        int current = PlayerSettings.getInstance().getTimeoutSeconds();
        int next = TIMEOUTS[0];
        for (int i = 0; i < TIMEOUTS.length - 1; i++) {
            if (TIMEOUTS[i] == current) next = TIMEOUTS[i + 1];
        }
        AppPrefs.getInstance().put(PrefKeys.KEY_TIMEOUT_SECONDS, next);
        refresh();
    }
}
