/*
 * Lists the targets for adding one song: row 0 is a header that saves it to the local favourites
 * table, and rows 1 to n map to playLists[position - 1]. Tapping a playlist posts the add to the
 * server. The reply is checked on the QueryTask executor, which may look up the local database.
 * The result then goes back to the main thread through handler as a message code. The handler
 * shows a toast and, on success, resyncs all playlists from the server into the database and
 * closes the activity.
 */
package com.lannero.music.ui.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.Network.PicassoHelper;
import com.lannero.music.Network.QueryTask;
import com.lannero.music.R;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.bean.online.Result;
import com.lannero.music.db.PlayList;
import com.lannero.music.db.PlayListMusic;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class AddSongToPlayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: the header is only ever at position 0.
     */
    private final int HEADER_VIEW = 0;
    private final int NORMAL_VIEW = 1;

    /**
     * Message codes for handler; their values only need to differ from each other.
     */
    private static final int ADD_SUCCEED = 284;
    private static final int ADD_FAILED = 154;
    private static final int ALREADY_HAS = 422;

    private Activity activity;
    private List<PlayList> playLists;
    private RMusic music;


    /**
     * Built with no Looper, so it posts to the thread that creates the adapter, which must be the
     * main thread for its toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_SUCCEED:
                    Toast.makeText(activity, "添加成功", Toast.LENGTH_SHORT).show();
                    // 同步歌单
                    syncPlayList();
                    activity.finish();
                    break;
                case ADD_FAILED:
                    Toast.makeText(activity, "添加失败", Toast.LENGTH_SHORT).show();
                    break;
                case ALREADY_HAS:
                    Toast.makeText(activity, "歌曲已存在", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };


    public AddSongToPlayListAdapter(Activity activity, List<PlayList> playLists, RMusic music) {
        this.activity = activity;
        this.playLists = playLists;
        this.music = music;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER_VIEW : NORMAL_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case HEADER_VIEW:
                holder = new HeaderViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_play_list_header_favourite, parent, false));
                break;
            case NORMAL_VIEW:
                holder = new SongViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_play_list_vertical, parent, false));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == HEADER_VIEW) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The header row reuses a layout with a count field, which is hidden here.
            headerViewHolder.tv_music_count.setVisibility(View.GONE);

            headerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 添加到"我喜欢"，即本地数据库
                    ToastHelper.getInstance().showShortToast("添加成功");
                    // Wraps the online song in the database entity and saves it locally, with no
                    // server call.
                    DBManager.getInstance().insert(new com.lannero.music.db.RMusic(music));
                    activity.finish();
                }
            });

        } else {
            final SongViewHolder songViewHolder = (SongViewHolder) holder;
            // With a null or empty list getItemCount is 1, so only the header binds and this guard
            // never reaches the lookup below.
            if (playLists != null && !playLists.isEmpty()) {
                // Shifts past the header, e.g. position 1 binds playLists[0] and position 3 binds
                // playLists[2].
                final PlayList playList = playLists.get(position - 1);
                songViewHolder.tv_playlist_name.setText(playList.getName());
                songViewHolder.tv_music_count.setVisibility(View.GONE);
                // 歌单封面取第一首歌的封面
                if (playList.getPlayListTrack() != null && !playList.getPlayListTrack().isEmpty()) {
                    String imageUrl = playList.getPlayListTrack().get(0).getSmallImg();
                    if (!imageUrl.startsWith("http")) {
                        imageUrl = "http://img.music.example/" + playList.getPlayListTrack().get(0).getSmallImg();
                    }
                    PicassoHelper.with().load(imageUrl).placeholder(R.drawable.album_cover_default).into(songViewHolder.iv_album_small);
                }

                songViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = HttpHelper.getAddSongToPlayListActivityUrl(playList
                                .getPlayListId(), music.getId());
                        Log.e("url", "onClick: " + url);
                        // The second argument joins the song id and playlist id, e.g. song 7 and
                        // playlist 12 give "addSongToPlayList712".
                        OkHttpClientManager.gsonPostRequest(url,
                                "addSongToPlayList" + music.getId() + playList.getPlayListId(),
                                new HashMap<String, String>(), new OkHttpClientManager.GsonResultCallback<Result>() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        // On a network error only the toast shows; the screen
                                        // stays open.
                                        ToastHelper.getInstance().showShortToast("网络异常，添加失败");
                                    }

                                    @Override
                                    public void onResponse(Call call, final Result response) {
                                        // The reply is handled on a worker thread because the
                                        // failure path queries the database, and the outcome
                                        // returns through handler.
                                        QueryTask.executorService.submit(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A null reply sends no message, so the user gets no
                                                // feedback and the screen stays open.
                                                if (response != null) {
                                                    if (response.isResult()) {
                                                        handler.sendEmptyMessage(ADD_SUCCEED);
                                                    } else {
                                                        // 本地歌单中已有该歌曲则提示已存在
                                                        PlayListMusic playListMusic = DBManager.getInstance().getPlayListMusic(playList.getPlayListId(), music.getId());
                                                        if (playListMusic == null) {
                                                            handler.sendEmptyMessage(ADD_FAILED);
                                                        } else {
                                                            handler.sendEmptyMessage(ALREADY_HAS);
                                                        }
                                                        // The screen closes on both refusal outcomes; on
                                                        // success handler closes it after the sync starts.
                                                        activity.finish();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, e.g. three playlists give four rows, and a null or empty
        // list gives one.
        return (playLists == null || playLists.isEmpty()) ? 1 : playLists.size() + 1;
    }

    /**
     * Only replaces the reference; the list redraws once a notify method is called.
     */
    public void setDataSource(List<PlayList> playLists) {
        this.playLists = playLists;
    }

    /**
     * The count is held as a plain View because only its visibility is changed.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        View tv_music_count;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tv_music_count = itemView.findViewById(R.id.tv_music_count);
        }
    }

    public class SongViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_album_small;
        TextView tv_playlist_name;
        TextView tv_music_count;

        public SongViewHolder(View itemView) {
            super(itemView);
            iv_album_small = (ImageView) itemView.findViewById(R.id.iv_album_small);
            tv_playlist_name = (TextView) itemView.findViewById(R.id.tv_playlist_name);
            tv_music_count = (TextView) itemView.findViewById(R.id.tv_music_count);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_album_small;
        TextView tv_playlist_name;
        TextView tv_music_count;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_album_small = (ImageView) itemView.findViewById(R.id.iv_album_small);
            tv_playlist_name = (TextView) itemView.findViewById(R.id.tv_playlist_name);
            tv_music_count = (TextView) itemView.findViewById(R.id.tv_music_count);
        }
    }

    /**
     * Fetches every playlist from the server and writes the reply into the local database; on
     * error nothing is written.
     */
    private void syncPlayList() {
        String url = HttpHelper.getAllPlayListUrl();
        Log.e("url", "syncPlayList: " + url);
        OkHttpClientManager.gsonGetRequest(url, "GET_ALL_PLAYLIST", new OkHttpClientManager.GsonResultCallback<List<PlayList>>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Call call, List<PlayList> response) {
                DBManager.getInstance().insert(response);
            }
        });
    }
}
