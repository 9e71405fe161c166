package com.lordavel.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lordavel.lib.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app as a user does, with Robolectric as its host: App and the launcher activity,
 * every stream playing, remote-control keys read from standard input one a line (UP, DOWN, LEFT,
 * RIGHT, OK, BACK, MENU, 0-9, WAIT n). After each key it prints what the screen shows and
 * writes a PNG of the window under target/start/. Not a test: run it with exec:java (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = LiveScreenTest.UrlShadow.class)
public class StartLive {
    private LivePlayActivity activity;
    private int step;

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.exit(new JUnitCore().run(Request.method(StartLive.class, "run")).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 200));
        // a TV has no touch screen: keys move the focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        activity = Robolectric.buildActivity(LivePlayActivity.class).setup().get();
        idle(1000);
        report("START");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (!activity.isFinishing() && (line = in.readLine()) != null) {
            line = line.trim().toUpperCase();
            if (line.isEmpty()) continue;
            if (line.startsWith("WAIT")) {
                idle(1000L * Integer.parseInt(line.substring(4).trim()));
            } else {
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + (line.equals("OK") ? "DPAD_CENTER" : line.matches("UP|DOWN|LEFT|RIGHT") ? "DPAD_" + line : line));
                if (code == KeyEvent.KEYCODE_UNKNOWN) {
                    System.out.println("? " + line);
                    continue;
                }
                press(code);
            }
            report(line);
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Down and up, to the window in front (a dialog, the popup menu, or the live screen); an arrow
     * that window leaves unhandled moves the focus, as the system's input stage does.
     */
    private void press(int code) {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, code);
            // a window's root hands the key to its dialog or activity first
            View front = front();
            View root = front != null ? front : activity.getWindow().getDecorView();
            boolean handled = root.dispatchKeyEvent(event);
            int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                    : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
            if (!handled && action == KeyEvent.ACTION_DOWN && direction != 0) {
                View focused = root.findFocus();
                View next = focused == null ? null : focused.focusSearch(direction);
                if (next != null) next.requestFocus(direction);
                else if (focused == null) root.requestFocus(direction);
            }
        }
        idle(1000);
    }

    /** The root of the dialog or popup menu in front of the live screen, or null. */
    private View front() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.popupMenu.isShowing() ? activity.popupMenu.getContentView().getRootView() : null;
    }

    private void report(String key) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("> " + key);
        System.out.println("  tips:   " + text(R.id.channel_num) + "  " + text(R.id.channel_name)
                + (activity.findViewById(R.id.tips).isShown() ? "  [" + text(R.id.speed) + "]" : "  (tips hidden)"));
        System.out.println("  panel:  " + (activity.findViewById(R.id.channel_list).isShown() ? "open" : "closed")
                + "   popup menu: " + (activity.popupMenu.isShowing() ? "open" : "closed")
                + "   dialog: " + (dialog != null && dialog.isShowing() ? "open" : "closed"));
        System.out.println("  player: " + LiveScreenTest.UrlShadow.url);
        System.out.println("  finished: " + activity.isFinishing());
        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        window.draw(canvas);
        // the dialog or popup menu in front, drawn where it stands on the screen
        View front = front();
        if (front != null) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) front.getLayoutParams();
            Rect at = new Rect();
            Gravity.apply(params.gravity, front.getWidth(), front.getHeight(), new Rect(0, 0, shot.getWidth(), shot.getHeight()), params.x, params.y, at);
            canvas.translate(at.left, at.top);
            front.draw(canvas);
            View focused = front.findFocus();
            System.out.println("  focus:  " + (focused instanceof TextView ? ((TextView) focused).getText() : "none"));
        }
        File png = new File("target/start", String.format("%02d-%s.png", step++, key.replace(' ', '_')));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen: " + png);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
