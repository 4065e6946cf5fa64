/*
 * Horizontally scrolling row of text tabs kept in step with a ViewPager. setViewPager needs the
 * pager's adapter already set: it rebuilds the tabs whenever the adapter reports a change, and on
 * page events it recolors and centers the selected tab and passes each callback on to an optional
 * outside listener. The position and offset fields, written while the pager scrolls, are what
 * onDraw uses to slide the underline between two tabs.
 */
package com.lannero.music.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One tab per page title of a ViewPager, the selected one underlined. */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabs;
    private final Paint paint = new Paint();
    private ViewPager pager;
    /**
     * Outside listener; each pager callback reaches it after the strip has updated itself.
     */
    private ViewPager.OnPageChangeListener listener;
    private int position;
    private float offset;
    private int textColor = Color.GRAY, selectedColor = Color.BLACK;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to the strip's width when the tabs are narrower, so the weighted
        // tabs share the whole width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the underline is drawn there.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                buildTabs();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int p, float o, int px) {
                position = p;
                offset = o;
                // Redraws on every scroll frame so the underline follows the finger.
                invalidate();
                if (listener != null) listener.onPageScrolled(p, o, px);
            }

            @Override
            public void onPageSelected(int p) {
                updateTabTextColor(p);
                View tab = tabs.getChildAt(p);
                // Centers the selected tab: a 200 px tab at left 600 in a 1000 px strip scrolls to
                // 600 - 400 = 200; negative targets are clamped to 0 by the scroll view.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                if (listener != null) listener.onPageSelected(p);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) listener.onPageScrollStateChanged(state);
            }
        });
        buildTabs();
    }

    private void buildTabs() {
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy so each click listener captures its own page.
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Realigns the underline and the colors with the pager's current page after a rebuild.
        position = pager.getCurrentItem();
        updateTabTextColor(position);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setIndicatorColorResource(int resId) {
        paint.setColor(getResources().getColor(resId));
        invalidate();
    }

    public void setTextColorResource(int resId) {
        // This and setTextColorResourceSelected take effect only at the next updateTabTextColor,
        // on page selection or rebuild.
        textColor = getResources().getColor(resId);
    }

    public void setTextColorResourceSelected(int resId) {
        selectedColor = getResources().getColor(resId);
    }

    public void updateTabTextColor(int selected) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == selected ? selectedColor : textColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(position);
        // No tab exists at that position before the tabs are built or when the adapter is empty,
        // so nothing is drawn.
        if (tab == null) return;
        float left = tab.getLeft(), right = tab.getRight();
        View next = tabs.getChildAt(position + 1);
        if (next != null) {
            // Interpolates toward the next tab: at offset 0.5 from a tab spanning 0-200 to one
            // spanning 200-400, the underline runs from 100 to 300.
            left += offset * (next.getLeft() - left);
            right += offset * (next.getRight() - right);
        }
        canvas.drawRect(left, getHeight() - 3 * getResources().getDisplayMetrics().density, right, getHeight(), paint);
    }
}
