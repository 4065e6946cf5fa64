/*
 * Builds a frosted background: the bitmap is shrunk to an eighth of each side, at least 1 pixel,
 * then blurred with radius 8.
 */
package com.lannero.music.helper.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class ImageHelper {
    /** A blurred, shrunk copy of the bitmap as the view's background. */
    public static void setGlassBackground(Activity activity, View view, Bitmap bitmap) {
        // Shrinking first keeps the blur cheap; e.g. an 800x600 bitmap becomes 100x75 before
        // blurring.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 8),
                Math.max(1, bitmap.getHeight() / 8), true);
        view.setBackground(new BitmapDrawable(activity.getResources(), FastBlur.doBlur(small, 8, false)));
    }
}
