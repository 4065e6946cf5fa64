/*
 * Frame holding one full-size image view; image sets the picture from a resource and returns the
 * slide, so creating and filling it chain.
 */
package com.lannero.music.widget.slideview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** A slide showing one image. */
public class DefaultSliderView extends FrameLayout {
    private final ImageView imageView;

    public DefaultSliderView(Context context) {
        super(context);
        imageView = new ImageView(context);
        // Fills the slide and crops the overflow, keeping the aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public DefaultSliderView image(int resId) {
        imageView.setImageResource(resId);
        return this;
    }
}
