/*
 * Drives the full-screen player: it mirrors the state of the OnlinePlayer singleton into buttons,
 * labels and a circular seek bar, and sends taps back to it. Updates arrive by three routes: as an
 * Observer registered in onResume and removed in onStop, through a BroadcastReceiver for song
 * switches, play-mode changes, network loss, login and finished downloads, and from a background
 * thread that posts a progress message to a main-thread Handler every second. When the player is
 * stopped, or FM mode is requested but not yet active, resume goes through a network check before
 * fetching an album list and starting FM playback. Previous, next and FM album change disable the
 * controls until a PLAYING or STOP status turns them back on.
 */
package com.lannero.music.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.Network.PicassoHelper;
import com.lannero.music.R;
import com.lannero.music.app.AppContext;
import com.lannero.music.app.Status;
import com.lannero.music.bean.common.AbstractDomain;
import com.lannero.music.bean.common.AbstractMusic;
import com.lannero.music.bean.online.AlbumList;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.core.MyPlayStatus;
import com.lannero.music.core.OnlinePlayer;
import com.lannero.music.db.DownloadTask;
import com.lannero.music.download.bean.DownloadState;
import com.lannero.music.fragment.SettingFragment;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.PlayerHelper;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.helper.image.ImageHelper;
import com.lannero.music.helper.image.WxLoginProgressDialog;
import com.lannero.music.playassistant.PlayListManager;
import com.lannero.music.ui.LoginPopupWindow;
import com.lannero.music.ui.OMoreMenu;
import com.lannero.music.ui.PlayListPopupWindow;
import com.lannero.music.ui.adapter.PopupMenuListAdapter;
import com.lannero.music.ui.adapter.listener.AlbumClickListener;
import com.lannero.music.ui.adapter.listener.ArtistClickListener;
import com.lannero.music.ui.adapter.listener.DownloadClickListener;
import com.lannero.music.ui.adapter.listener.MenuAddToPlayListListener;
import com.lannero.music.ui.adapter.listener.ShareClickListener;
import com.lannero.music.ui.base.BaseActivity;
import com.lannero.music.util.DataManager;
import com.lannero.music.widget.CircularSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import okhttp3.Call;

/**
 * 播放界面
 */
public class PlayerActivity extends BaseActivity implements Observer {
    /**
     * Message code shared by UpdateProgressThread, which posts it, and playingStatusHandler, which
     * handles it; the value only has to match between those two.
     */
    public final int UPDATE_PROGRESS = 2005;
    public final String TAG = "PlayerActivity";
    /**
     * Width and height in pixels requested from PicassoHelper for the cover bitmap.
     */
    public final int COVER_SIZE = 400;
    private ImageView iv_fm_like;
    private ImageView iv_play;
    private ImageView iv_next;
    private ImageView iv_previous;
    private CircularSeekBar circularSeekbar;
    private ImageView iv_playing_cover;
    private TextView tv_artist_name;
    private TextView tv_music_name;
    private TextView tv_current_progress;
    private TextView tv_duration;
    private ImageView iv_play_list;
    private PlayListPopupWindow menuWindow;
    /**
     * Read once when the activity object is built, then handed to the play-list popup adapter in
     * findViews; updateMediaInfo only calls notifyDataSetChanged on that adapter.
     */
    private List<AbstractMusic> playingList = OnlinePlayer.getInstance().getPlayingList();
    /**
     * Mirrors whether the playing song has a favourites row in the database; set by
     * updateCollectedButtonStatus and read by onCollectClick to choose between delete and insert.
     */
    private boolean isCollected;
    private ImageView iv_play_mode;
    /**
     * Both values are milliseconds cached by updateProgressUI so the text setters below can format
     * them without querying the player again.
     */
    private int duration;
    private int currentPosition;
    /**
     * One thread for the activity's whole life: started in onCreate, paused by onStop and
     * pauseUpdate, resumed by onResume or a PLAYING status, ended in onDestroy.
     */
    private UpdateProgressThread updateProgressThread; //update progress thread
    /**
     * A 90x90 copy of the current cover, handed to the share action; stays null until the first
     * cover finishes loading.
     */
    private Bitmap shareBitmap;
    private ImageView iv_fm_download;
    /**
     * Created during field initialisation with the no-argument constructor, so it binds to the
     * Looper of the thread building the activity, which lets the background thread reach the views
     * through it.
     */
    private Handler playingStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops any ticks still queued, so a backlog of progress messages collapses into a
            // single refresh.
            this.removeMessages(UPDATE_PROGRESS);
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    updateProgressUI();
                    break;
                default:
                    break;
            }

        }

    };
    /**
     * Comes from the launching intent's "isFmMode" extra and describes this launch only, while
     * Status.CURRENT_FM_MODE is the shared flag for whether FM playback is active.
     */
    private boolean isRequestFmMode; // whether this activity request playFmMode
    private View backgroundLayout;
    /**
     * Builds a new OMoreMenu on every tap for whatever song is playing at that moment;
     * playingMusic is cast to RMusic, so the playing item must be that bean type.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            RMusic playingRMusic = (RMusic) playingMusic;
            OMoreMenu menu = new OMoreMenu(activity, OMoreMenu.getLayoutView(activity), backgroundLayout);
            menu.disableDelete();
            menu.setShareAction(new ShareClickListener(menu, activity, backgroundLayout, playingRMusic, shareBitmap));
            menu.setArtistAction(new ArtistClickListener(playingRMusic, menu, PlayerActivity.this));
            // Replaced on each menu open and kept in the field so the dismissPopupWindow broadcast
            // can close the most recent login window.
            loginPopupWindow = new LoginPopupWindow(activity, backgroundLayout, pg);
            menu.setAddAction(new MenuAddToPlayListListener(playingRMusic, menu, activity, loginPopupWindow));
            menu.setAlbumeAction(new AlbumClickListener(activity, playingRMusic, menu));
            menu.setDownloadAction(new DownloadClickListener(PlayerActivity.this, playingRMusic, menu));
            menu.show();

            return true;
        }
    };
    private String playPathFromIntent;
    private boolean isRequestPlayListPlayMode; // 是指列表播放模式

    private LoginPopupWindow loginPopupWindow;
    private WxLoginProgressDialog pg;

    /**
     * Registered in onResume and unregistered in onDestroy; each case refreshes only the part of
     * the screen its broadcast concerns.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.lannero.music.core.MusicService.switchSong":
                    updateMediaInfo();
                    break;
                case "com.lannero.music.core.MusicService.switchPlayMode":
                    // Passing true also saves the mode now held by PlayListManager to preferences,
                    // so the next onResume restores the same icon and mode.
                    setPlayModeImage(true);
                    break;
                case "com.lannero.music.core.MusicService.networkInvalid":
                    // Losing the network stops the progress ticks and zeroes both time labels and
                    // the seek bar.
                    pauseUpdate();
                    break;
                case "com.lannero.music.receiver.dismissPopupWindow":
                    if (loginPopupWindow != null) {
                        loginPopupWindow.dismiss();
                    }
                    ToastHelper.getInstance().showShortToast("登录成功");
                    break;
                case "com.lannero.update.download.music":
                    // The download icon changes only when the broadcast's id matches the playing
                    // song; a finished download of any other song leaves the screen as it is.
                    long id = intent.getLongExtra("downloadMusicId", 0);
                    if (playingMusic != null) {
                        if (id == playingMusic.getId()) {
                            iv_fm_download.setImageResource(R.drawable.downloaded_icon);
                        }
                    }

                    break;
            }
        }
    };
    private boolean isFromLogo;

    /**
     * Reads duration and position in milliseconds from the player and redraws only while position
     * does not pass duration; for example, duration 180000 with position 185000 skips the redraw
     * and the last shown values stay.
     */
    private void updateProgressUI() {
        duration = OnlinePlayer.getInstance().getDurationMS();
        currentPosition = OnlinePlayer.getInstance().getCurrentPositionMS();
        if (currentPosition <= duration) { // in case that progress<maxProgress
            setDurationTimeText();
            setPrograssDuration(duration);
            setCurrentTimeText();
            setCurrentPrograss(currentPosition);
            // Called after both the maximum and the progress are set, so the thumb is redrawn
            // against the two new values.
            circularSeekbar.movePointByCurrentProgress();
        }
    }

    /**
     * 当前播放的音乐
     */
    private AbstractMusic playingMusic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Started once here; the loop keeps waking every second until finishTask, but it posts a
        // tick only when it is not paused and the player is playing or paused.
        updateProgressThread = new UpdateProgressThread();
        updateProgressThread.start();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_player;
    }

    /**
     * play_path is copied only when the extra exists, so playPathFromIntent otherwise stays null;
     * every boolean extra defaults to false.
     */
    private void getIntentData() {
        isRequestFmMode = this.getIntent().getBooleanExtra("isFmMode", false);
        if (this.getIntent().getCharSequenceExtra("play_path") != null) {
            playPathFromIntent = this.getIntent().getCharSequenceExtra("play_path").toString();
        }
        isRequestPlayListPlayMode = this.getIntent().getBooleanExtra("isPlayListPlayMode",
                                                                     false);
        isFromLogo = getIntent().getBooleanExtra("isFromLogo",false);
    }

    @Override
    public void findViews() {
        initToolBar(); // initial toolbar

        // The intent is read before the views are set up because the play-mode icon choice further
        // down depends on isRequestFmMode.
        getIntentData();

        tv_music_name = (TextView) this.findViewById(R.id.tv_music_name);
        tv_artist_name = (TextView) this.findViewById(R.id.tv_artist_name);
        tv_current_progress = (TextView) this.findViewById(R.id.tv_current_progress);
        tv_duration = (TextView) this.findViewById(R.id.tv_duration);

        iv_fm_like = (ImageView) this.findViewById(R.id.iv_fm_like);
        iv_play = (ImageView) this.findViewById(R.id.iv_play);
        iv_next = (ImageView) this.findViewById(R.id.iv_next);
        iv_previous = (ImageView) this.findViewById(R.id.iv_previous);
        circularSeekbar = (CircularSeekBar) this.findViewById(R.id.circularseekbar);
        iv_playing_cover = (ImageView) this.findViewById(R.id.iv_playing_cover);
        // Seeds the seek bar from whatever the cached millisecond fields hold right now; the first
        // progress tick replaces these values.
        circularSeekbar.setMaxProgress(duration);
        circularSeekbar.setProgress(currentPosition);
        circularSeekbar.invalidate(); // force update
        circularSeekbar.setMovedByFingerListener(new CircularSeekBar.OnMovedByFingerListener() {
            @Override
            public void onMovedByFinger(CircularSeekBar view, int newProgress, int action) {
                Log.d(TAG, "onMovedByFinger: newProgress: " + newProgress + " action:" + action);
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        OnlinePlayer.getInstance().setCurrentPosition(newProgress); // 设置并调整position
                        // Must follow setCurrentPosition, since it applies the position stored by
                        // that call.
                        OnlinePlayer.getInstance().updatePlayPosition();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        setCurrentTimeTextByPoint(newProgress);
                        break;
                }

            }
        });
        // Tapping the row at the index already playing toggles play and pause instead of
        // restarting the song; any other row skips to that index.
        menuWindow = new PlayListPopupWindow(this,
                                             new AdapterView.OnItemClickListener() {
                                                 @Override
                                                 public void onItemClick(AdapterView<?> parent, View view, int position,
                                                         long id) {
                                                     if (position == OnlinePlayer.getInstance()
                                                                                 .getPlayingListMusicCurPos()) {
                                                         OnlinePlayer.getInstance().togglePlayService();
                                                     } else {
                                                         OnlinePlayer.getInstance().skipSongService(position);
                                                     }

                                                 }
                                             }
        );

        menuWindow.getListView().setAdapter(new PopupMenuListAdapter(this, playingList));
        iv_play_list = (ImageView) this.findViewById(R.id.iv_play_list);
        iv_play_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.showAtLocation(findViewById(R.id.iv_play_list),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // show
            }
        });
        backgroundLayout = this.findViewById(R.id.background_layout);
        iv_play_mode = (ImageView) this.findViewById(R.id.iv_play_mode);
        if (isRequestFmMode || Status.CURRENT_FM_MODE) { // FM模式下显示切换专辑图标
            iv_play_mode.setImageResource(R.drawable.icon_fm_change_play_list);
        }
        iv_fm_download = (ImageView) this.findViewById(R.id.iv_fm_download);
        // The progress dialog is dismissed at the end of each onResume and is also handed to every
        // LoginPopupWindow built from the menu.
        pg = new WxLoginProgressDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with deletePlayStatusObserver in onStop, so update runs only while the activity
        // is visible.
        OnlinePlayer.getInstance().addPlayStatusObserver(this);

        // Outside FM mode the saved play mode, default 1, sets the icon and is pushed into
        // PlayListManager; in FM mode the album-switch icon chosen in findViews is left in place.
        if (!isRequestFmMode && !Status.CURRENT_FM_MODE) {
            int playMode = DataManager.getInstance().getInt("playMode", 1);
            setPlayModeImage(playMode);
        }

        IntentFilter myFilter = new IntentFilter();
        myFilter.addAction("com.lannero.music.core.MusicService.switchSong");
        myFilter.addAction("com.lannero.music.core.MusicService.switchPlayMode");
        myFilter.addAction("com.lannero.music.core.MusicService.networkInvalid");
        myFilter.addAction("com.lannero.music.receiver.dismissPopupWindow");
        myFilter.addAction("com.lannero.update.download.music");

        registerReceiver(myBroadcastReceiver, myFilter);

        // Loading happens when nothing is playing, or when FM is requested but not active; for
        // example, a launch with isFmMode true while a normal list plays has state Playing and the
        // flag false, so the FM list is fetched, while a second FM launch once FM is active
        // reloads nothing.
        if (OnlinePlayer.getPlayState() == OnlinePlayer.State.Stopped) {
            loadData();
        } else if (isRequestFmMode && !Status.CURRENT_FM_MODE) {
            loadData();
        }


        // updateMediaInfo reads fields of the playing song, so it is only called when the player
        // has one.
        if (OnlinePlayer.getInstance().getPlayingMusic() != null) {
            updateMediaInfo();
        }

        // Paused is included so the position label and seek bar still show the right place while
        // playback is held.
        if (OnlinePlayer.getPlayState() == OnlinePlayer.State.Playing ||
                OnlinePlayer.getPlayState() == OnlinePlayer.State.Paused) { // 如果是暂停或播放状态
            updateProgressThread.continueTask();
        }
        if (OnlinePlayer.getPlayState() == OnlinePlayer.State.Preparing) {  // 如果是Preparing状态，显示加载中动画
            iv_play.setImageResource(R.drawable.player_loading);
            runRotate(iv_play);
        }
        // Controls are re-enabled on every resume, which also undoes any setUnclick still in
        // effect from before the activity was stopped.
        pg.disMissProgressDialog();
        setClickable();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        // Ticks and observer stop here, but the broadcast receiver stays registered until
        // onDestroy.
        updateProgressThread.pauseTask();
        OnlinePlayer.getInstance().deletePlayStatusObserver(this);
        super.onStop();
    }

    @Override
    public void setViewListener() {
        // Binds the download button to playingMusic as it is at this moment, which may still be
        // null; updateMediaInfo installs a new listener on every song change.
        iv_fm_download.setOnClickListener(new DownloadClickListener(this,
                                                                    (RMusic) playingMusic, null));
    }

    @Override
    public void processExtraData() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 获取数据
     */
    private void loadData() {
// 显示网络状态
        showNetworkDialog();

    }

    /**
     * Type 4, mobile data, asks for consent unless the setting already allows mobile playback:
     * cancelling closes the player, accepting stores the setting and plays; type 5 plays at once,
     * and any other value starts nothing.
     */
    private void showNetworkDialog() {
        int netWorkType = HttpHelper.getNetWorkType(AppContext.getMyContext());
        Log.d(TAG, "onDownloadClick: netWorkType" + netWorkType);
        switch (netWorkType) {
            case 4: // 移动网络
                if (!SettingFragment.isAllowMobilePlay(getApplicationContext())) {
                    new AlertDialog.Builder(this)
                            .setTitle("是否打开2G/3G/4G播放开关")
                            .setMessage("当前网络环境为2G/3G/4G，播放会消耗流量。")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setPositiveButton("打开播放开关", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SettingFragment.setAllowMobilePlay(getApplicationContext(), true);
// 执行播放歌曲操作
                                    playSongOnline();
                                }
                            }).create().show();
                } else {
// 播放歌曲
                    playSongOnline();
                }
                break;
            case 5:
                playSongOnline();
                break;
            default:
                break;
        }
    }

    /**
     * Acts only when this launch requested FM mode; otherwise it returns without starting
     * anything.
     */
    private void playSongOnline() {
        if (isRequestFmMode) { // 如果请求的是fm播放模式，则执行
            // The FM flag is set before the request returns. A later resume with FM already active
            // therefore skips the reload that is reserved for entering FM mode; a failed request
            // clears the flag again.
            Status.CURRENT_FM_MODE = isRequestFmMode;
            OkHttpClientManager.gsonGetRequest(HttpHelper.getAlbumListUri("12", 95),
                                               "loadNewData", new OkHttpClientManager.GsonResultCallback<AlbumList>
                                                       () {

                @Override
                public void onError(Call call, Exception e, int id) {
                    Status.CURRENT_FM_MODE = false; // a later resume asks again
                }

                @Override
                public void onResponse(Call call, AlbumList response) {
                    // Only a non-null response replaces the player's album list and starts FM
                    // playback.
                    if (response != null) {
                        List<AbstractDomain> albumList = new ArrayList<>();
                        // The albums are copied into a new list typed as AbstractDomain, the
                        // element type passed to setPlayingAlbumList.
                        albumList.addAll(response.getAlbum());
                        OnlinePlayer.getInstance().setPlayingAlbumList(albumList);
                        // State is forced to Stopped right before FM playback starts, whatever was
                        // playing before.
                        OnlinePlayer.getInstance().setPlayState(OnlinePlayer.State.Stopped);
                        OnlinePlayer.getInstance().startFmPlayService();
                    }
                }
            });
        }
    }

    /**
     * 进度条更新线程,可以提供暂停
     */
    class UpdateProgressThread extends Thread {
        /**
         * Both flags are volatile because the main thread writes them while this loop reads them;
         * hasTask ends the loop, while pauseBarFlag only suppresses posting and the loop keeps
         * sleeping.
         */
        private volatile boolean hasTask = true;
        private volatile boolean pauseBarFlag = false;

        @Override
        public void run() {
            // After finishTask the loop exits at the end of its current one-second sleep, so the
            // thread can outlive onDestroy by up to about a second.
            do {
                if (!pauseBarFlag) {
                    if (OnlinePlayer.getInstance().isPaused() || OnlinePlayer.getInstance().isPlaying()) {
                        playingStatusHandler.sendEmptyMessage(UPDATE_PROGRESS);
                    }
                }
                mySleep(1000);
            } while (hasTask);
        }

        /**
         * An interrupt only cuts one wait short and is otherwise ignored, so the loop's flags
         * alone decide when it stops.
         */
        private void mySleep(long millionSeconds) {
            try {
                sleep(millionSeconds);
            } catch (InterruptedException e) {
            }
        }

        /**
         * 执行开始
         */
        @Override
        public synchronized void start() {
            // Only delegates to Thread.start, so a second call throws IllegalThreadStateException
            // as for any thread.
            super.start();
        }

        /**
         * Cannot be undone: once the loop exits, this thread cannot be started again.
         */
        public void finishTask() {
            hasTask = false;
        }

        public void pauseTask() {
            pauseBarFlag = true;
        }

        public void continueTask() {
            pauseBarFlag = false;
        }
    }

    @Override
    protected void onDestroy() {
        // release receiver
        unregisterReceiver(myBroadcastReceiver);
        // stop progress thread
        updateProgressThread.finishTask();
        super.onDestroy();
    }

    /**
     * initToolBar
     */
    private void initToolBar() {
        // Below API 19 the toolbar's top margin is forced to 0 by replacing its layout params with
        // RelativeLayout params built from the current ones.
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        if (Build.VERSION.SDK_INT < 19) {  // below kitkat
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(toolbar.getLayoutParams());
            lp.topMargin = 0;
            toolbar.setLayoutParams(lp);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The up arrow is handled in onOptionsItemSelected, which closes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //设置 Toolbar菜单项的点击事件
        toolbar.setOnMenuItemClickListener(onMenuItemClick);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Returning false from onMenuOpened stops the options menu panel from opening.
        return false;
    }

    /**
     * update playing media message
     */
    public void updateMediaInfo() {
        // The previous song is kept so the cover is reloaded only when the album image changes.
        final AbstractMusic last = playingMusic;
        playingMusic = OnlinePlayer.getInstance().getPlayingMusic();
        boolean isDownload = false;
        // The downloaded icon is shown only for a task in the FINISH state; no task, or one still
        // running, shows the plain download icon.
        DownloadTask downloadTask = DBManager.getInstance().getDownloadTaskByMusicId(playingMusic.getId());
        if (downloadTask != null) { // 判断是否现在正在下载的音乐
            if (downloadTask.getDownloadState() == DownloadState.FINISH.ordinal()) { // 判断是否已经下载完毕
                isDownload = true;
            }
        }
        if (isDownload) {
            iv_fm_download.setImageResource(R.drawable.downloaded_icon);
        } else {
            iv_fm_download.setImageResource(R.drawable.icon_fm_download);

        }
        // A new listener per song change, so a tap always downloads the song now on screen.
        iv_fm_download.setOnClickListener(new DownloadClickListener(this, (RMusic) playingMusic,
                                                                    null));

        if (playingMusic != null) {
            // Two songs from one album share an image URL, so equals holds and the cover, blurred
            // background and share bitmap are kept without another request.
            if (last == null || !playingMusic.getAlbumImage().equals(last.getAlbumImage())) {

                PicassoHelper.loadBitmap(playingMusic.getAlbumImage(), COVER_SIZE, COVER_SIZE, new PicassoHelper
                        .BitmapCallBack() {

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        // On success the cover, the blurred background and the 90x90 share copy
                        // are all set from the same bitmap; on failure the previous cover simply
                        // stays.
                        iv_playing_cover.setImageBitmap(bitmap);

                        ImageHelper.setGlassBackground(PlayerActivity.this, backgroundLayout, bitmap);
                        shareBitmap = Bitmap.createScaledBitmap(bitmap, 90, 90, true);
                    }

                    @Override
                    public void onBitmapFailed() {
                    }

                });
            }
            // Refreshed so the play-list popup reflects the new playing song.
            if (menuWindow.getAdapter() != null) {
                menuWindow.getAdapter().notifyDataSetChanged();
            }
            updateCollectedButtonStatus();
            updatePlayingButtonStatus();
            updatePlayingInfo();

        }
    }

    /**
     * Stops the ticks and zeroes the labels and seek bar; ticks resume when a PLAYING status
     * reaches update or on the next onResume.
     */
    private void pauseUpdate() {
        updateProgressThread.pauseTask();
        setZeroDurationTimeText();
        setPrograssDuration(0);
        setZeroCurrentTimeText();
        setCurrentPrograss(0);
        circularSeekbar.movePointByCurrentProgress();
    }

    private void updatePlayingInfo() {
        String musicName = playingMusic.getName().trim();
        String artistName = playingMusic.getArtist().trim();
        tv_music_name.setText(musicName);
        tv_artist_name.setText(artistName);
    }

    /**
     * A song counts as collected exactly when the database has an RMusic row with its id.
     */
    private void updateCollectedButtonStatus() {
        if (DBManager.getInstance().getRMusicById(playingMusic.getId()) == null) {
            isCollected = false;
            iv_fm_like.setImageResource(R.drawable.icon_fm_like); // reset
        } else {
            isCollected = true;
            iv_fm_like.setImageResource(R.drawable.icon_fm_like_selected); // reset
        }
        Log.e(TAG, "updateMediaInfo: isCollected:" + isCollected);
    }

    /**
     * Toggles the favourite: removes the row by id, or inserts a database entity built from the
     * playing bean; the collect animation plays only when adding.
     */
    public void onCollectClick(View view) {
        ImageView collectBtn = (ImageView) view;
        if (isCollected) {
            DBManager.getInstance().deleteRMusicById(playingMusic.getId());
            collectBtn.setImageResource(R.drawable.icon_fm_like);
            isCollected = false;
        } else {
            // The fully qualified class is the database entity, while the imported RMusic is the
            // online bean it is built from.
            com.lannero.music.db.RMusic rMusic = new com.lannero.music.db.RMusic((RMusic) playingMusic);
            DBManager.getInstance().insert(rMusic);
            collectBtn.setImageResource(R.drawable.icon_fm_like_selected);

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_collect);
            view.startAnimation(animation);
            isCollected = true;
        }
    }

    /**
     * Only Playing, Paused and Stopped react; a tap in any other state, such as Preparing, is
     * ignored.
     */
    public void onPlayClick(View view) {
        if (OnlinePlayer.getPlayState() == OnlinePlayer.State.Playing
                || OnlinePlayer.getPlayState() == OnlinePlayer.State.Paused) { // 播放或暂停时切换
            OnlinePlayer.getInstance().togglePlayService();
        } else if (OnlinePlayer.getPlayState() == OnlinePlayer.State.Stopped) { // 停止时开始播放
            OnlinePlayer.getInstance().startPlayService();
        }
    }

    /**
     * Zeroes the progress display, asks for the previous song and locks the controls until update
     * sees PLAYING or STOP.
     */
    public void onPreviousClick(View view) {
        pauseUpdate();
        OnlinePlayer.getInstance().playPreviousService();
        setUnclick();
    }


    /**
     * Same sequence as onPreviousClick, asking for the next song instead.
     */
    public void onNextClick(View view) {
        pauseUpdate();
        OnlinePlayer.getInstance().playNextService();
        setUnclick();
    }

    /**
     * setClickable below reverses each of these five changes.
     */
    private void setUnclick() {
        iv_previous.setClickable(false);
        iv_next.setClickable(false);
        iv_play.setClickable(false);
        iv_play_mode.setClickable(false);
        iv_fm_download.setClickable(false);
    }

    private void setClickable() {
        iv_previous.setClickable(true);
        iv_next.setClickable(true);
        iv_play.setClickable(true);
        iv_play_mode.setClickable(true);
        iv_fm_download.setClickable(true);
    }

    /**
     * Outside FM mode the play mode cycles and the icon follows later through the switchPlayMode
     * broadcast; in FM mode the next album is requested and the controls lock like next and
     * previous.
     */
    public void onPlayModeClick(View view) {
        if (!Status.CURRENT_FM_MODE) {  // 如果不是FM模式
            OnlinePlayer.getInstance().changePlayMode();
        } else { // 如果是FM模式,切换到下一个专辑。
            OnlinePlayer.getInstance().changeToNextAlbumService();
            setUnclick();
        }
    }


    /**
     * Reads the mode from PlayListManager, sets the matching icon and, when asked, saves it;
     * values outside 0 to 3 leave the icon unchanged.
     */
    private void setPlayModeImage(boolean needWriteToPreference) {
        int playMode = PlayListManager.getInstance().getPlayMode();
        switch (playMode) {
            case 0: //单曲循环播放模式
                iv_play_mode.setImageResource(R.drawable.icon_play_mode_repeat_single);
                break;
            case 1:    //列表顺序播放模式
                iv_play_mode.setImageResource(R.drawable.icon_play_mode_order);
                break;
            case 2: //列表循环播放模式
                iv_play_mode.setImageResource(R.drawable.icon_play_mode_repeat_order);
                break;
            case 3: // 随机播放
                iv_play_mode.setImageResource(R.drawable.icon_play_mode_shuffle);
                break;
        }

        if (needWriteToPreference) {
            writePlayModeToPreference(playMode);
        }
    }

    private void writePlayModeToPreference(int playMode) {
        DataManager.getInstance().putInt("playMode", playMode);
    }

    /**
     * Takes the mode from the caller, here the saved preference, and pushes it into
     * PlayListManager; values outside 0 to 3 change neither the icon nor the manager.
     */
    private void setPlayModeImage(int playMode) {
        switch (playMode) { // 从preference中读取播放模式，并设置图标和Manager模式
            case 0: //单曲循环播放模式
                iv_play_mode.setImageResource(R.drawable.icon_play_mode_repeat_single);
                PlayListManager.getInstance().setPlayMode(0);
                break;
            case 1:    //列表顺序播放模式
                iv_play_mode.setImageResource(R.drawable.icon_play_mode_order);
                PlayListManager.getInstance().setPlayMode(1);
                break;
            case 2: //列表循环播放模式
                iv_play_mode.setImageResource(R.drawable.icon_play_mode_repeat_order);
                PlayListManager.getInstance().setPlayMode(2);
                break;
            case 3: // 随机播放
                iv_play_mode.setImageResource(R.drawable.icon_play_mode_shuffle);
                PlayListManager.getInstance().setPlayMode(3);
                break;
        }
    }

    /**
     * Any rotation is cleared first so the loading spinner stops before the icon switches between
     * pause and play.
     */
    private void updatePlayingButtonStatus() {
        Log.d(TAG, "updatePlayingButtonStatus: OnlinePlayer.getInstance().isPlaying():" + OnlinePlayer.getInstance
                ().isPlaying());
        stopRotate(iv_play);
        if (OnlinePlayer.getInstance().isPlaying()) {
            iv_play.setImageResource(R.drawable.pause);
        } else {
            iv_play.setImageResource(R.drawable.play);
        }
    }

    /**
     * The observer may be called off the main thread, so all view work is posted with
     * runOnUiThread; a null argument only refreshes the play button.
     */
    @Override
    public void update(Observable observable, Object data) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                updatePlayingButtonStatus(); // update button status and animation

                if (data != null) { // update ui
                    // data must be a MyPlayStatus.PlayStatus, since it is cast without a check.
                    MyPlayStatus.PlayStatus statu = (MyPlayStatus.PlayStatus) data;
                    switch (statu) {
                        case PLAYING:
                            setClickable();
                            updateProgressThread.continueTask();
                            iv_play.setImageResource(R.drawable.pause);
                            break;
                        // The spinner lasts until the next status, whose updatePlayingButtonStatus
                        // call clears it.
                        case TRANSITIONING: // buffering
                            iv_play.setImageResource(R.drawable.player_loading);
                            runRotate(iv_play);
                            break;
                        case PAUSED_PLAYBACK:
                            iv_play.setImageResource(R.drawable.play);
                            break;
                        case STOP:
                            setClickable();
                            iv_play.setImageResource(R.drawable.play);
                            break;
                        default:
                            break;
                    }

                }
            }
        });
    }

    /**
     * 执行旋转
     */
    public void runRotate(View view) {
        // A linear interpolator keeps the preparing rotation at constant speed; stopRotate removes
        // it with clearAnimation.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_preparing);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        view.setAnimation(animation);
    }

    private void stopRotate(ImageView imageView) {
        imageView.clearAnimation();
    }


    /**
     * Each text setter formats a millisecond value through PlayerHelper; the zero variants reset
     * the labels during pauseUpdate.
     */
    private void setDurationTimeText() {
        tv_duration.setText(PlayerHelper.getTimeFromMillionSecond(duration));
    }

    private void setZeroDurationTimeText() {
        tv_duration.setText(PlayerHelper.getTimeFromMillionSecond(0L));
    }

    private void setCurrentTimeText() {
        tv_current_progress.setText(PlayerHelper.getTimeFromMillionSecond(currentPosition));
    }

    private void setZeroCurrentTimeText() {
        tv_current_progress.setText(PlayerHelper.getTimeFromMillionSecond(0L));
    }

    /**
     * Used while dragging to show the target time before the player has seeked.
     */
    private void setCurrentTimeTextByPoint(int movedProgress) {
        tv_current_progress.setText(PlayerHelper.getTimeFromMillionSecond(movedProgress));
    }

    /**
     * Sets only the seek bar's progress; updateProgressUI and pauseUpdate call
     * movePointByCurrentProgress afterwards to redraw the thumb.
     */
    private void setCurrentPrograss(int currentPosition) {
        circularSeekbar.setProgress(currentPosition);
    }

    private void setPrograssDuration(int duration) {
        circularSeekbar.setMaxProgress(duration);
    }

    /**
     * 判断当前的音乐是否已有下载任务
     */
    public boolean isPlayingMusicDownload(long musicId) {
        // Any existing download task counts here, whatever its state, unlike updateMediaInfo,
        // which needs FINISH before showing the downloaded icon.
        boolean isDownload = false;
        DownloadTask downloadTask = DBManager.getInstance().getDownloadTaskByMusicId(musicId);
        if (downloadTask != null) {
            isDownload = true;
        }
        return isDownload;
    }
}
