/*
 * Shows the introduction slides on first launch; on any later launch it starts SplashActivity and
 * finishes at once. The "isFirstEntry" flag in DataManager defaults to true and is set to false
 * right after the slides are built, so the introduction appears only once.
 */
package com.lannero.music.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lannero.music.R;
import com.lannero.music.util.DataManager;
import com.lannero.music.widget.slideview.DefaultSliderView;
import com.lannero.music.widget.slideview.InfiniteIndicatorLayout;
import com.lannero.music.widget.slideview.LastSliderView;

/**
 * 介绍页
 *
 */

public class IntroduceActivity extends Activity {

    private InfiniteIndicatorLayout mDefaultIndicator;
    /**
     * The last image goes to a LastSliderView and every earlier one to a DefaultSliderView.
     */
    public int[] sliderImage = new int[]{R.drawable.introduce1, R.drawable.introduce2, R.drawable.introduce3, R.drawable.introduce4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);
        boolean isFirstEntry = DataManager.getInstance().getBoolean("isFirstEntry", true);
        if (!isFirstEntry) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            mDefaultIndicator = (InfiniteIndicatorLayout) findViewById(R.id.indicator_introduce);
            // The loop stops one image short so that the final image can be added as a
            // LastSliderView.
            for(int i=0;i<sliderImage.length-1;i++){
                DefaultSliderView sliderView = new DefaultSliderView(this);
                sliderView.image(sliderImage[i]);
                mDefaultIndicator.addSlider(sliderView);
            }

            LastSliderView lastSliderView= new LastSliderView(this);
            lastSliderView.image(sliderImage[sliderImage.length-1]);
            mDefaultIndicator.addSlider(lastSliderView);
            mDefaultIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);

            // commit writes the flag synchronously as soon as the slides are built, so it is
            // already false before the user has seen every slide.
            SharedPreferences.Editor editor = DataManager.getInstance().getEditor();
            editor.putBoolean("isFirstEntry", false);
            editor.commit();
        }
    }
}
