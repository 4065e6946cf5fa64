/*
 * Loads images through one Picasso instance built on the application context, and rebuilds it when
 * AppContext reports a different context. loadBitmap wraps the caller's BitmapCallBack in a Target
 * and keeps that Target in a static set while the load runs. Either result callback removes the
 * Target from the set before passing the result on.
 */
package com.lannero.music.Network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.lannero.music.app.AppContext;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

public class PicassoHelper {
    private static Picasso picasso;
    private static Context picassoContext;
    /** Picasso holds targets weakly: these stay here until they are called. */
    private static final Set<Target> targets = new HashSet<>();

    /**
     * synchronized, so two threads cannot both build an instance for the same new context.
     */
    public static synchronized Picasso with() {
        if (picasso == null || picassoContext != AppContext.getMyContext()) {
            picassoContext = AppContext.getMyContext();
            picasso = new Picasso.Builder(picassoContext).build();
        }
        return picasso;
    }

    public static void loadBitmap(String url, int width, int height, final BitmapCallBack callBack) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                targets.remove(this);
                callBack.onBitmapLoaded(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                targets.remove(this);
                callBack.onBitmapFailed();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        targets.add(target);
        // resize makes Picasso decode the image to width by height pixels before the callback
        // receives it.
        with().load(url).resize(width, height).into(target);
    }

    public interface BitmapCallBack {
        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapFailed();
    }
}
