/*
 * Frame stacking a ViewPager and a row of dot views. The slides list is shared: the pager's
 * adapter pages through it, and addSlider grows it together with one new dot, so dot i always
 * stands for page i. Both page selection and each addition recolor the dots, giving the current
 * page the selected color.
 */
package com.lannero.music.widget.slideview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lannero.music.R;
import com.lannero.music.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/** Slides in a ViewPager over a row of dots that marks the current one. */
public class InfiniteIndicatorLayout extends FrameLayout {
    /**
     * Its gravity is copied into the dot row's frame params by setIndicatorPosition.
     */
    public enum IndicatorPosition {
        Center_Bottom(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        final int gravity;

        IndicatorPosition(int gravity) {
            this.gravity = gravity;
        }
    }

    private final List<View> slides = new ArrayList<>();
    private final ViewPager pager;
    private final LinearLayout dots;

    public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return slides.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each slide view serves as its own page key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(slides.get(position));
                return slides.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
        // Added before the dots so the dots draw on top of the pager.
        addView(pager);
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void addSlider(DefaultSliderView slider) {
        slides.add(slider);
        int size = DensityUtil.getInstance().dp2px(getContext(), 8);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        // With 8 dp dots: 4 dp on each side, 8 dp above and 16 dp below, which lifts the row off
        // the bottom edge.
        params.setMargins(size / 2, size, size / 2, size * 2);
        dots.addView(new View(getContext()), params);
        pager.getAdapter().notifyDataSetChanged();
        // After the count change the new dot is colored too, unselected unless it is the current
        // page.
        markDot(pager.getCurrentItem());
    }

    public void setIndicatorPosition(IndicatorPosition position) {
        ((LayoutParams) dots.getLayoutParams()).gravity = position.gravity;
        dots.requestLayout();
    }

    private void markDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setBackgroundResource(i == position
                    ? R.color.app_main_textview_selected_color : R.color.app_main_textview_default_color);
        }
    }
}
