/*
 * Shows two tabs in a ViewPager with a tab strip, one for finished downloads and one for
 * unfinished ones, over a blurred background. A logo spins while OnlinePlayer is playing.
 * findViews builds the toolbar, pager and background. onResume adds a player-status observer and
 * registers a receiver for two download broadcasts. Each broadcast makes the pager adapter
 * refresh, and each status change updates the logo on the UI thread. The receiver is unregistered
 * in onPause and the observer is removed in onStop. ResultPagerAdapter and refreshAdapter rebuild
 * the pages by removing the old fragments through fragment transactions and counting the tasks in
 * DBManager again.
 */
package com.lannero.music.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.lannero.music.R;
import com.lannero.music.core.OnlinePlayer;
import com.lannero.music.fragment.downloadmusic.DownloadedFragment;
import com.lannero.music.fragment.downloadmusic.DownloadingFragment;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.image.FastBlur;
import com.lannero.music.ui.UIHelper;
import com.lannero.music.ui.adapter.downloadmusic.MyPagerAdapter;
import com.lannero.music.ui.base.BaseActivity;
import com.lannero.music.util.DensityUtil;
import com.lannero.music.widget.PagerSlidingTabStrip;

import java.util.Observable;
import java.util.Observer;

public class DownloadMusicActivity extends BaseActivity {

    private static final String TAG = "DownloadMusicActivity";
    /**
     * The array order sets the page order: index 0 is DownloadedFragment and index 1 is
     * DownloadingFragment.
     */
    private Fragment[] viewFragments = new Fragment[]{DownloadedFragment.getInstance(), DownloadingFragment.getInstance()};

    private ViewPager resultPager;
    private PagerSlidingTabStrip resultTabs;//ViewPager的tab工具条
    private MyPagerAdapter resultPagerAdapter = null;
    private FragmentManager fm;
    private String[] TITLES;
    /**
     * Set from the size of DBManager's finished and unfinished task lists, in initResultView,
     * setPagerItems and refreshAdapter.
     */
    private int downloaded_num;
    private int downloading_num;
    private ImageView iv_logo;
    private View background_layout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_downloadmusic;
    }

    @Override
    public void findViews() {
        // The toolbar and status bar colour are set before the pager, and the blurred background
        // is applied last.
        initToolBar();
        iv_logo = (ImageView) findViewById(R.id.dowloadmusic_iv_logo);
        StatusBarCompat.compat(this, getResources().getColor(R.color.translucent_white));
        initResultView();

        background_layout = findViewById(R.id.background_layout);
        initGlassBackground(background_layout, R.drawable.background);
    }

    @Override
    public void setViewListener() {
        resultTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Notifies the adapter each time a tab is selected, so the pages can refresh their
                // content.
                resultPagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void processExtraData() {
    }

    @Override
    public void onClick(View v) {
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.dowloadmusic_toolbar);
        setSupportActionBar(toolbar);
        // Hides the default title and shows the up arrow; clicking the arrow finishes the
        // activity.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initResultView() {
        downloaded_num = DBManager.getInstance().getAllFinishedDownloadTasks().size();
        downloading_num = DBManager.getInstance().getAllUnFinishDownloadTasks().size();
        TITLES = getResources().getStringArray(R.array.download_music);

        resultTabs = (PagerSlidingTabStrip) findViewById(R.id.dowloadmusic_tabs);
        resultPager = (ViewPager) findViewById(R.id.dowloadmusic_pager);
        fm = getSupportFragmentManager();
        resultPagerAdapter = new MyPagerAdapter(fm, viewFragments);
        resultPager.setAdapter(resultPagerAdapter);

        // Converts 4dp to pixels for the gap between pages. An offscreen limit of 2 covers both
        // pages, so neither fragment is torn down while swiping.
        int pageMargin = DensityUtil.getInstance().dp2px(this, 4.0F);
        resultPager.setPageMargin(pageMargin);
        resultPager.setOffscreenPageLimit(2);
        resultTabs.setViewPager(resultPager);

        resultTabs.setIndicatorColorResource(R.color.app_main_textview_selected_color);
        resultTabs.setTextColorResource(R.color.app_main_textview_default_color);
        resultTabs.setTextColorResourceSelected(R.color.app_main_textview_selected_color);
        // Colours tab 0 as the selected tab before any page change occurs.
        resultTabs.updateTabTextColor(0);
    }


    /**
     * Decodes the image at 1/16 of its width and height, so a 1080×1920 image becomes about
     * 67×120, then blurs it with radius 20. The small bitmap keeps the blur cheap, and the
     * blurring hides the low resolution.
     */
    protected void initGlassBackground(View view, int backgroundImgId) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 16;
        Bitmap bkg = FastBlur.doBlur(BitmapFactory.decodeResource(getResources(), backgroundImgId, options), 20, false);

        Drawable bitmapDrawable = new BitmapDrawable(bkg);
        view.setBackgroundDrawable(bitmapDrawable);
    }

    /**
     * Titles and count come from TITLES, while getItem indexes fgs, so fgs needs at least
     * TITLES.length entries. Returning POSITION_NONE makes the ViewPager drop and re-create every
     * page on each notifyDataSetChanged.
     */
    public class ResultPagerAdapter extends FragmentPagerAdapter {
        private Fragment[] fgs = null;
        private FragmentManager fm;

        public ResultPagerAdapter(FragmentManager fm, Fragment[] fgs) {
            super(fm);
            this.fm = fm;
            this.fgs = fgs;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }


        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            Log.i(TAG, "position" + position);
            return fgs[position];
        }

        @Override
        public int getItemPosition(Object o) {
            return POSITION_NONE;
        }

        public void refreshNum() {
        }

        /**
         * For a non-null array, each old fragment is removed in its own commit before the new
         * array is stored. With null, no removal happens, but the counts are still read again and
         * the outer resultPagerAdapter is still notified.
         */
        public void setPagerItems(Fragment[] fgs) {
            if (fgs != null) {
                for (int i = 0; i < this.fgs.length; i++) {
                    fm.beginTransaction().remove(this.fgs[i]).commit();
                }
                this.fgs = fgs;
            }

            DownloadMusicActivity.this.downloaded_num = DBManager.getInstance().getAllFinishedDownloadTasks().size();
            DownloadMusicActivity.this.downloading_num = DBManager.getInstance().getAllUnFinishDownloadTasks().size();
            resultPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Syncs the logo at once, because the playing state may have changed while the screen was
        // away.
        OnlinePlayer.getInstance().addPlayStatusObserver(playStateObserver);

        updatePlayingStatusUI();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lannero.update.downloadedlist");
        filter.addAction("com.lannero.update.delete.downloaded.task");
        // Registered on each resume and unregistered in onPause, so the two calls stay paired.
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(receiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removed in onStop rather than onPause, so the logo keeps tracking the player while the
        // screen is paused but still visible.
        OnlinePlayer.getInstance().deletePlayStatusObserver(playStateObserver);
    }

    /**
     * Opens the player screen only when a track is loaded; otherwise it shows a toast.
     */
    public void onZxClick(View view) {
        if (OnlinePlayer.getInstance().getPlayingMusic() != null) {
            UIHelper.startPlayerActivity(this);
        } else {
            ToastHelper.getInstance().showShortToast(getResources().getString(R.string.toast_no_playing_music));
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both registered actions lead to the same adapter refresh. A switch on a null String
            // would throw NullPointerException, but only these two actions are registered.
            switch (action) {
                case "com.lannero.update.downloadedlist":
                    resultPagerAdapter.notifyDataSetChanged();
                    break;
                case "com.lannero.update.delete.downloaded.task":
                    resultPagerAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private Observer playStateObserver = new Observer() {

        @Override
        public void update(Observable o, Object arg) {
            // Moves the logo update onto the UI thread, because view animations must be started
            // and cleared there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updatePlayingStatusUI();
                }
            });
        }
    };

    private void updatePlayingStatusUI() {
        updateZxLogoStatus();
    }

    private void updateZxLogoStatus() {
        if (OnlinePlayer.getInstance().isPlaying()) {
            runRotate(iv_logo);
        } else {
            stopRotate(iv_logo);
        }
    }

    public void runRotate(View view) {
        // Loads a fresh rotation on every call and starts it, replacing any running one; the
        // linear interpolator keeps the speed constant.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.my_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        view.startAnimation(operatingAnim);
    }

    private void stopRotate(ImageView view) {
        view.clearAnimation();
    }

    public MyPagerAdapter getResultPagerAdapter() {
        return resultPagerAdapter;
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    /**
     * Counts the tasks again and removes the current fragments one commit each. It then fetches
     * the fragments again through getInstance and returns a new adapter over them, but does not
     * attach that adapter to the pager; the caller must do that.
     */
    public ResultPagerAdapter refreshAdapter() {
        downloaded_num = DBManager.getInstance().getAllFinishedDownloadTasks().size();
        downloading_num = DBManager.getInstance().getAllUnFinishDownloadTasks().size();


        if (viewFragments != null) {
            for (int i = 0; i < viewFragments.length; i++) {
                fm.beginTransaction().remove(viewFragments[i]).commit();
            }
        }
        viewFragments = new Fragment[]{DownloadedFragment.getInstance(), DownloadingFragment.getInstance()};


        return new ResultPagerAdapter(getSupportFragmentManager(), viewFragments);
    }

}
