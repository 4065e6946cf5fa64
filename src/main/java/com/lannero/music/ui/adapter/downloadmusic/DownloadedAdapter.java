/*
 * Lists download tasks as ListView rows that show a finish icon, each with its row number, a
 * shortened file name and artist, and a "more" area that opens an OMoreMenu. The task list passed
 * in goes to ArrayAdapter's constructor and is also kept in downloadTasks, which getCount, getItem
 * and getView read directly. The menu's delete action removes the task through
 * DownloadTaskManager, takes it out of that same list, sends a broadcast and redraws. The share,
 * artist, add-to-playlist and album actions go to listener classes that each receive an RMusic
 * built from the clicked task.
 */
package com.lannero.music.ui.adapter.downloadmusic;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.music.R;
import com.lannero.music.app.AppContext;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.db.DownloadTask;
import com.lannero.music.download.core.DownloadTaskManager;
import com.lannero.music.ui.LoginPopupWindow;
import com.lannero.music.ui.OMoreMenu;
import com.lannero.music.ui.adapter.listener.AlbumClickListener;
import com.lannero.music.ui.adapter.listener.ArtistClickListener;
import com.lannero.music.ui.adapter.listener.MenuAddToPlayListListener;
import com.lannero.music.ui.adapter.listener.ShareClickListener;

import java.util.List;

/**
 *
 * 加载已经下载好的完成状态的音乐
 *
 */
public class DownloadedAdapter extends ArrayAdapter<DownloadTask> {
    private static final String TAG = "DownloadedAdapter";
    /**
     * Same list object given to super, so removing a task here also changes the caller's list and
     * ArrayAdapter's view of it.
     */
    private List<DownloadTask> downloadTasks;
    private Activity activity;
    private LayoutInflater mInflater;
    /**
     * Only handed on to OMoreMenu and ShareClickListener when the menu is opened.
     */
    private ListView listView;
    /**
     * Only forwarded to MenuAddToPlayListListener.
     */
    private LoginPopupWindow loginPopupWindow;
    public DownloadedAdapter(Activity activity, int resoure,
                             List<DownloadTask> downloadTasks,ListView listView,LoginPopupWindow loginPopupWindow) {
        super(activity, resoure, downloadTasks);
        this.downloadTasks = downloadTasks;
        this.activity = activity;
        this.listView=listView;
        this.loginPopupWindow=loginPopupWindow;
        mInflater=LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list reports 0 rows, so getView is never asked for a row.
        return downloadTasks==null?0:downloadTasks.size();
    }

    @Override
    public DownloadTask getItem(int position) {
        return downloadTasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, and getView shows id + 1, so the first row is labelled "1".
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read as a final local so the click listeners below act on this row's task even after the
        // row view is recycled.
        final DownloadTask mTask=downloadTasks.get(position);
        ViewHolder holder;
        // Views are looked up once per inflated row and kept in the tag; a recycled convertView
        // reuses its holder.
        if(convertView==null){
            convertView=mInflater.inflate(R.layout.item_download_finish,parent,false);
            holder=new ViewHolder();
            holder.item_num_tv= (TextView) convertView.findViewById(R.id.downloaded_item_num_tv);
            holder.filename_tv= (TextView) convertView.findViewById(R.id.download_finish_filename_tv);
            holder.category_iv= (ImageView) convertView.findViewById(R.id.download_finish_category_iv);
            holder.finish_iv= (ImageView) convertView.findViewById(R.id.download_finish_finish_iv);
            holder.artist_tv= (TextView) convertView.findViewById(R.id.download_finish_artist_tv);
            holder.more_option_layout= (LinearLayout) convertView.findViewById(R.id.downloaded_more_option_layout);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        holder.item_num_tv.setText(String.valueOf(getItemId(position)+1));
        holder.filename_tv.setText(subString(mTask.getFileName()));
        // Categories 0, 1, 2 and any other value all set icon_quality_mp3.
        int category=mTask.getCategory();
        if(category==0){
            holder.category_iv.setImageResource(R.drawable.icon_quality_mp3);
        }else if(mTask.getCategory()==1){
            holder.category_iv.setImageResource(R.drawable.icon_quality_mp3);
        }else if(mTask.getCategory()==2){
            holder.category_iv.setImageResource(R.drawable.icon_quality_mp3);
        }else{
            holder.category_iv.setImageResource(R.drawable.icon_quality_mp3);
        }
        holder.finish_iv.setImageResource(R.drawable.download_finish);
        holder.artist_tv.setText(subString(mTask.getArtist()));
        // Set again on every bind, replacing the listener a recycled row had for its previous
        // task.
        holder.more_option_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built only when the area is clicked, and shared by every menu action below.
                final RMusic selectedMusic = new RMusic(mTask);
                View view = OMoreMenu.getLayoutView(activity);
                final OMoreMenu menu = new OMoreMenu(activity,view, listView);
                menu.disableDownload();
                // The delete label is found in the layout view passed to the menu and relabelled
                // to "删除下载".
                TextView deleteTv= (TextView) view.findViewById(R.id.delete_label);
                deleteTv.setText("删除下载");
                menu.setDeleteAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Steps run in this order: the manager deletes the task record and its
                        // file, the task leaves the list, other receivers registered for this
                        // action are notified, and only then is the list redrawn with one row
                        // fewer.
                        DownloadTaskManager.getInstance(activity).deleteDownloadTask(mTask);
                        DownloadTaskManager.getInstance(activity).deleteDownloadTaskFile(mTask);
                        // List.remove(Object) matches by equals, so only the first matching task
                        // is taken out.
                        downloadTasks.remove(mTask);
                        Intent intent=new Intent("com.lannero.update.delete.downloaded.task");
                        AppContext.getMyContext().sendBroadcast(intent);
                        DownloadedAdapter.this.notifyDataSetChanged();

                        // The menu is dismissed only after the delete work has finished.
                        menu.dismiss();
                    }
                });
                menu.setShareAction(new ShareClickListener(menu, activity, listView, selectedMusic,null));
                menu.setArtistAction(new ArtistClickListener(selectedMusic, menu, activity));
                menu.setAddAction(new MenuAddToPlayListListener(selectedMusic, menu, activity, loginPopupWindow));
                menu.setAlbumeAction(new AlbumClickListener(activity, selectedMusic, menu));

                menu.show();
            }
        });
        return convertView;
    }
    /**
     * Strings of 20 or more characters keep their first 20 and gain "..."; a 25-character name
     * becomes 23 characters, and one of exactly 20 still gets "...". str must not be null.
     */
    public String subString(String str){
        if(str.length()>=20){
            return str.substring(0,20)+"...";
        }else return str;
    }
    /**
     * Holds the row's views so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        private TextView item_num_tv;
        private TextView filename_tv;
        private ImageView category_iv;
        private ImageView finish_iv;
        private TextView artist_tv;
        private LinearLayout more_option_layout;
    }
}
