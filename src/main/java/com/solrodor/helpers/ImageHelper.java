package com.solrodor.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.solrodor.walkingchallenge.app.R;

import java.io.InputStream;
import java.net.URL;

/**
 * Drawables looked up by name, and images loaded from a URL into an ImageView.
 */
public class ImageHelper {
    private static final String TAG = ImageHelper.class.getSimpleName();

    /**
     * The id of the drawable with this name, or -1 when there is none. Needs no context, so it can
     * run in static initialisers.
     */
    public static int getResId(String name) {
        try {
            return R.drawable.class.getField(name).getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Loads the image off the main thread and shows it once read. Nothing happens when the URL or
     * the view is null; a failed load leaves the view as it is.
     */
    public static void loadImagefromUrl(Context context, final URL url, final ImageView imageView) {
        if (url == null || imageView == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = url.openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Image could not be loaded from " + url, e);
                }
            }
        }).start();
    }
}
