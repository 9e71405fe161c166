/*
 * Builds a focusable popup list of text rows over the player view. show remembers that view; the
 * scale row then writes the next scale type to AppPrefs and asks the player to re-apply its aspect
 * ratio. The other rows close the popup before handing their message to the screen's Handler.
 */
package androidx.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordavel.ui.view.TVVideoView;

/**
 * The live screen's popup menu: its items post the screen's messages (3000 channel panel, 4 and
 * 5 next and previous source, 8 reload) or step the scale type and apply it to the player.
 */
public class PopupMenu extends PopupWindow {
    /**
     * Indexed directly by the stored scale type, so the order must match the stored values 0..4;
     * the array length also sets the wrap point in stepScale.
     */
    private static final String[] SCALE_NAMES = {"Stretch", "16:9", "Fit", "4:3", "Original"};
    private final Handler handler;
    private final TextView scaleItem;
    /**
     * Set by show and used by stepScale, so the scale row works only after the popup has been
     * shown once.
     */
    private TVVideoView player;

    public PopupMenu(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.addView(item(context, "Channel list", v -> post(3000)));
        list.addView(item(context, "Next source", v -> post(4)));
        list.addView(item(context, "Previous source", v -> post(5)));
        list.addView(item(context, "Reload", v -> post(8)));
        // The text is left empty here; show fills it with the current scale name.
        scaleItem = item(context, "", v -> stepScale());
        list.addView(scaleItem);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xE0202020));
        // Focusable so the rows can take key focus from a remote or keyboard.
        setFocusable(true);
    }

    /** A menu row: white text, blue while focused or pressed. */
    static TextView item(Context context, String text, View.OnClickListener onClick) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setTextSize(20);
        item.setPadding(32, 16, 32, 16);
        item.setFocusable(true);
        item.setOnClickListener(onClick);
        StateListDrawable states = new StateListDrawable();
        // No default state is added, so a row is transparent unless it is focused or pressed.
        states.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(0xFF1565C0));
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFF1565C0));
        item.setBackground(states);
        return item;
    }

    public void show(View anchor, int gravity) {
        // The anchor must be the TVVideoView, or this cast throws ClassCastException.
        player = (TVVideoView) anchor;
        scaleItem.setText("Scale: " + SCALE_NAMES[PlayerSettings.getInstance().getScaleType()]);
        showAtLocation(anchor, gravity, 0, 0);
    }

    public void close() {
        dismiss();
    }

    private void post(int what) {
        // Dismissed first, so the popup is gone by the time the screen handles the message.
        dismiss();
        handler.sendEmptyMessage(what);
    }

    private void stepScale() {
        // Wraps around: a stored 4 (Original) gives (4 + 1) % 5 = 0, shown as Stretch.
        int scaleType = (PlayerSettings.getInstance().getScaleType() + 1) % SCALE_NAMES.length;
        AppPrefs.getInstance().put(PrefKeys.KEY_SCALE_TYPE, scaleType);
        scaleItem.setText("Scale: " + SCALE_NAMES[scaleType]);
        player.applyAspectRatio();
    }
}
