/*
 * Slide that puts an enter button 48 dp above its bottom center, over the inherited image; a click
 * starts SplashActivity and finishes the hosting activity, so the guide screen leaves the back
 * stack.
 */
package com.lannero.music.widget.slideview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.lannero.music.R;
import com.lannero.music.ui.activity.SplashActivity;
import com.lannero.music.util.DensityUtil;

/** The last slide: its image and a button that enters the app. */
public class LastSliderView extends DefaultSliderView {

    public LastSliderView(final Context context) {
        super(context);
        Button enter = new Button(context);
        enter.setId(R.id.slide_enter);
        enter.setText(R.string.slide_enter);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SplashActivity.class));
                ((Activity) context).finish();
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        params.bottomMargin = DensityUtil.getInstance().dp2px(context, 48);
        addView(enter, params);
    }
}
