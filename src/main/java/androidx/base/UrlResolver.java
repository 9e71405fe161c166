package androidx.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads a logo channel's source, {@code streamUrl#logoUrl}: the logo is loaded into the view.
 * Returns 1 when a logo is shown, 2 when the source has no stream to play (skip the channel), 0 otherwise.
 */
public class UrlResolver {
    private static final UrlResolver INSTANCE = new UrlResolver();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static UrlResolver getInstance() {
        return INSTANCE;
    }

    public int resolve(Context context, ImageView logoView, String src) {
        int mark = src.indexOf('#');
        String stream = mark < 0 ? src : src.substring(0, mark);
        if (stream.trim().isEmpty()) {
            return 2;
        }
        HttpUrl logoUrl = mark < 0 ? null : HttpUrl.parse(src.substring(mark + 1));
        if (logoUrl == null || logoView == null) {
            return 0;
        }
        client.newCall(new Request.Builder().url(logoUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("logo " + logoUrl + ": " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    Bitmap logo = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                    if (logo != null) {
                        mainHandler.post(() -> logoView.setImageBitmap(logo));
                    }
                } finally {
                    response.close();
                }
            }
        });
        return 1;
    }
}
