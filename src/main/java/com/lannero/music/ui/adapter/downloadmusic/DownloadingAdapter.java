/*
 * Shows unfinished download tasks as rows with a progress bar, a speed or state text, a
 * finished/total size text and a delete icon. The list is not given to ArrayAdapter; it is held in
 * mTaskList, which refresh swaps and which getCount, getItem and getView all read. getView binds
 * each task's percent, state and sizes. The delete icon pauses, cancels and deletes the task and
 * its file through DownloadTaskManager, removes it from mTaskList, broadcasts an intent and
 * redraws.
 */
package com.lannero.music.ui.adapter.downloadmusic;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannero.music.R;
import com.lannero.music.db.DownloadTask;
import com.lannero.music.download.core.DownloadTaskManager;

import java.util.List;

public class DownloadingAdapter extends ArrayAdapter<DownloadTask> {
	private static final String TAG="DownloadingAdapter";
	private Context context;
	private List<DownloadTask> mTaskList;
	private LayoutInflater mInflater;
	public DownloadingAdapter(Context context, int textViewResourceId,
							  List<DownloadTask> downloadTaskslist) {
		// No list goes to super, so ArrayAdapter's own storage stays empty; every override must
		// read mTaskList, and ArrayAdapter's add or remove methods would not change the rows.
		super(context, textViewResourceId);
		mTaskList = downloadTaskslist;
		mInflater=LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Only delegates to ArrayAdapter.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * Both branches store the argument as given, so null empties the view (count 0) and a list is
	 * kept by reference, not copied.
	 */
	public void refresh(List<DownloadTask> downloadTasks){
		if(downloadTasks == null){
			mTaskList = null;
		}else{
			mTaskList = downloadTasks;
		}
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		
		return mTaskList==null?0:mTaskList.size();
	}

	@Override
	public DownloadTask getItem(int position) {
		// Positions past the end return null, which getView checks; mTaskList must be non-null
		// here.
		return position<mTaskList.size()? mTaskList.get(position):null;
	}
	/**
	 * Over 20 characters keeps the first 19 plus "...", so a 21-character name becomes 22
	 * characters; exactly 20 is left unchanged.
	 */
	public String getSubString(String str){
		String temp="";
		if(str.length()>20){
			temp=str.substring(0,19)+"...";
		}else{
			temp=str;
		}
		return temp;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	static class ViewHolder{
		public TextView filename_tv;
	    public TextView speed_tv;
		public TextView complete_tv;
		private TextView state_tv;
		public ImageView category_iv;
		public ImageView delete_iv;
		public TextView item_num_tv;
	    public ProgressBar bar;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("abc DownloadingAdapter","getView");
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.item_downloading,
					parent, false);
			holder.item_num_tv= (TextView) convertView.findViewById(R.id.downloading_item_num_tv);
			holder.filename_tv = (TextView) convertView.findViewById(R.id.downloading_filename_tv);
			holder.category_iv= (ImageView) convertView.findViewById(R.id.downloading_category_iv);
			holder.speed_tv = (TextView) convertView.findViewById(R.id.downloading_speed_tv);
			holder.state_tv=(TextView) convertView.findViewById(R.id.downloading_state_tv);
			holder.complete_tv = (TextView) convertView.findViewById(R.id.downloading_complete_tv);
			holder.delete_iv = (ImageView) convertView.findViewById(R.id.downloading_delete_iv);
			convertView.setTag(holder);
				// The bar's maximum is set to 100 only at inflation; recycled rows keep it, so
				// task percents are read on a 0–100 scale.
				holder.bar = (ProgressBar) convertView.findViewById(R.id.downloading_bar);
                holder.bar.setMax(100);
		} else {
				holder = (ViewHolder) convertView.getTag();
		}
		// A null task leaves the row as inflated or recycled, without rebinding or a new delete
		// listener.
		final DownloadTask mTask = getItem(position);
		if(mTask!=null){

            holder.item_num_tv.setText(String.valueOf(getItemId(position)+1));
            holder.filename_tv.setText(getSubString(mTask.getFileName()));
            if(mTask.getCategory()==0){
                holder.category_iv.setImageResource(R.drawable.icon_quality_mp3);
            }else if(mTask.getCategory()==1){
                holder.category_iv.setImageResource(R.drawable.icon_quality_mp3);
            }else if(mTask.getCategory()==2){
                holder.category_iv.setImageResource(R.drawable.icon_quality_mp3);
            }else{
                holder.category_iv.setImageResource(R.drawable.icon_quality_mp3);
            }
            // A percent of 0 sets the bar too, so a recycled row drops the last task's progress.
            if(mTask.getPercent()>=0){
                holder.bar.setProgress(mTask.getPercent());
                Log.i("abc DownloadingAdapter",mTask.getFileName()+"--progress="+holder.bar.getProgress());
            }
            // State 0 shows the prepare text, 1 shows the speed, for example 128 gives "128k/s",
            // and 2 and 4 show the tap-to-resume text. State 3 fills the bar to 100 without
            // touching the speed text. Each listed state turns indeterminate mode off; other
            // values leave the bar unchanged.
            switch (mTask.getDownloadState()){
                case 0:
                    //正在准备下载
                    holder.bar.setIndeterminate(false);
                    holder.speed_tv.setText("准备下载");
                    break;
                case 1:
                    holder.speed_tv.setText(mTask.getSpeed() + "k/s");
                    holder.bar.setIndeterminate(false);
                    break;
                case 2:
                    holder.speed_tv.setText("点击继续下载");
                    holder.bar.setIndeterminate(false);

                    break;
                case 3:
                    holder.bar.setProgress(100);
                    holder.bar.setIndeterminate(false);
                    break;
                case 4:
                    holder.speed_tv.setText("点击继续下载");
                    holder.bar.setIndeterminate(false);
                    break;
                default:
                    break;
            }
			// Built by formatSize, for example 512000 of 5242880 bytes gives "500.00K/5.00M".
			holder.complete_tv.setText(formatSize(mTask.getFinishedSize(),mTask.getTotalSize()));
			// Replaced on every bind so a recycled row deletes the task now shown in it.
			holder.delete_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
						// Pausing and cancelling run before the record and file are deleted;
						// afterwards the task leaves mTaskList, listeners for this action are
						// notified, and the list is redrawn.
						DownloadTaskManager.getInstance(context).pauseDownload(mTask);
						DownloadTaskManager.getInstance(context).cancelledDownloadTask(mTask);
						DownloadTaskManager.getInstance(context).deleteDownloadTask(mTask);
						DownloadTaskManager.getInstance(context).deleteDownloadTaskFile(mTask);
						// 删除
						mTaskList.remove(mTask);
						Intent intent=new Intent("com.lannero.update.downloadedlist");
						context.sendBroadcast(intent);
						notifyDataSetChanged();
				}
			});
		}
		
		
		return convertView;
	}
	/**
	 * Each size is scaled on its own: under 1 MiB (1048576 bytes) it is shown in K with two
	 * decimals, otherwise in M. String.format uses the default locale, so the decimal separator
	 * can differ.
	 */
	private String formatSize(long finishedSize,long totalSize) {
		
		StringBuilder sb=new StringBuilder(50);

		float temp1=finishedSize/1024.0f/1024.0f;
		if(temp1<1){
		sb.append(String.format("%1$.2fK/",finishedSize/1024.0f));
		}else{
		sb.append(String.format("%1$.2fM/",temp1));
		}
		float temp2=totalSize/1024.0f/1024.0f;
		if(temp2<1){
			sb.append(String.format("%1$.2fK",totalSize/1024.0f));
        }else{
			sb.append(String.format("%1$.2fM",temp2));
		}
		return sb.toString();
	}
}
