package androidx.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;

/** The exit menu: Exit posts message 2001 (release the player and finish), Cancel closes it. */
public class MenuHelper {
    private final Activity activity;
    private final Handler handler;

    private MenuHelper(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public static MenuHelper with(Activity activity, Handler handler) {
        return new MenuHelper(activity, handler);
    }

    public void show(View anchor) {
        new AlertDialog.Builder(activity)
                .setTitle("Exit the live TV?")
                .setPositiveButton("Exit", (dialog, which) -> handler.sendEmptyMessage(2001))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
