/*
 * Provides the download pager's pages from a given fragment array, each titled from the
 * download_music string array with a count from DBManager: finished tasks for position 0 and
 * unfinished tasks for any other position. Because getItemPosition returns POSITION_NONE,
 * notifyDataSetChanged makes the pager rebuild every page and read the titles again. setPagerItems
 * removes the old fragments from the FragmentManager before swapping in the new array.
 */
package com.lannero.music.ui.adapter.downloadmusic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.lannero.music.R;
import com.lannero.music.app.AppContext;
import com.lannero.music.helper.DBManager;

public class MyPagerAdapter extends FragmentPagerAdapter {
	private static final String TAG="MyPagerAdapter";
	private String[] TITLES ;
	private Fragment[] fgs=null;
	private FragmentManager mFragmentManager=null;
	public MyPagerAdapter(FragmentManager fm,Fragment[] fragments) {
		super(fm);
		fgs=fragments;
		mFragmentManager=fm;
		TITLES=AppContext.getMyContext().getResources().getStringArray(R.array.download_music);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if(position==0){
			return TITLES[position]+"("+ DBManager.getInstance().
					getAllFinishedDownloadTasks().size()+")";
		}else{
			return TITLES[position]+"("+DBManager.getInstance().
					getAllUnFinishDownloadTasks().size()+")";
		}


	}
	@Override
	public Fragment getItem(int index) {
		Log.i(TAG,"ITEM CREATED...");
		return fgs[index];
	}

	@Override
	public int getCount() {
		return fgs.length;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * A null array is ignored; otherwise each old fragment is removed in its own committed
	 * transaction before fgs is replaced.
	 */
	public void setPagerItems(Fragment fragments[]){
		if(fragments!=null){
			for(int i = 0; i< fgs.length; i++){
				mFragmentManager.beginTransaction().remove(fgs[i]).commit();
			}
			fgs = fragments;
		}
	}
}
