package androidx.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a logo channel's source, {@code streamUrl#logo}, where the logo is a picture in the
 * app's assets. Returns 1 when the logo is shown, 2 when the source has no stream to play (skip
 * the channel), 0 otherwise.
 */
public class UrlResolver {
    private static final UrlResolver INSTANCE = new UrlResolver();

    public static UrlResolver getInstance() {
        return INSTANCE;
    }

    public int resolve(Context context, ImageView logoView, String src) {
        int mark = src.indexOf('#');
        String stream = mark < 0 ? src : src.substring(0, mark);
        if (stream.trim().isEmpty()) {
            return 2;
        }
        if (mark < 0 || logoView == null) {
            return 0;
        }
        try (InputStream in = context.getAssets().open(src.substring(mark + 1))) {
            Bitmap logo = BitmapFactory.decodeStream(in);
            if (logo == null) return 0;
            logoView.setImageBitmap(logo);
            return 1;
        } catch (IOException e) {
            Logger.e("logo: " + e.getMessage());
            return 0;
        }
    }
}
