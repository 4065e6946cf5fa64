/*
 * Runs a search screen that switches between a list of past queries and a tabbed pager of result
 * fragments. findViews looks up the views, shows the keyboard after a delay, wires the listeners
 * and builds the pager, and onResume reloads the history from DBManager each time the screen comes
 * back. A search starts from the keyboard's search key, the search icon or a history row, and ends
 * in onClickSearch. That method saves the query, sets the static
 * SearchResultFragment.currentKeyword shared by the fragments, marks all three fragments stale and
 * asks only the visible tab to search now.
 */
package com.lannero.music.ui.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.music.R;
import com.lannero.music.db.SearchHistory;
import com.lannero.music.fragment.AlbumsFragment;
import com.lannero.music.fragment.ArtistsFragment;
import com.lannero.music.fragment.MusicsFragment;
import com.lannero.music.fragment.SearchResultFragment;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.ui.adapter.SearchHistoryAdapter;
import com.lannero.music.widget.PagerSlidingTabStrip;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends TranslucentWhiteSBActivity {

    /**
     * Text last read from the box by doSearch; it stays empty until a search is tried.
     */
    private String searchContent = "";

    private View rl_clear;
    private View rl_history;
    private ListView lv_history;
    private EditText searchContentText;
    /**
     * Inflated once in findViews and reused, so onResume can add this same footer to the list.
     */
    private View footerView;
    private SearchHistoryAdapter searchHistoryAdapter;
    /**
     * Loaded from the database; row clicks index it by position, so it must be the list the
     * adapter is showing.
     */
    private List<SearchHistory> allSearchHistorys;
    private ImageView searchImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void findViews() {
        super.findViews();
        footerView = inflateView(R.layout.footer_clear_search_history);
        rl_clear = footerView.findViewById(R.id.rl_clear);
        rl_history = findViewById(R.id.rl_history);
        lv_history = (ListView) findViewById(R.id.lv_history);
        searchContentText = (EditText) findViewById(R.id.search_textview);
        // Holds the result pager; it is shown while results are on screen and hidden while the
        // history list is.
        resultView = findViewById(R.id.result_viewpage);

        searchContentText.setFocusable(true);
        searchContentText.setFocusableInTouchMode(true);
        searchContentText.requestFocus();

        // The keyboard is shown 500 ms later, not right away, so the field has time to be laid out
        // and focused first. The one-shot Timer then ends its thread and shows it on the UI thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setSoftInputVisible(searchContentText, true);
                    }
                });
            }
        }, 500);

        searchImage = (ImageView) findViewById(R.id.search_image);

        // initSearchArea sets a listener on searchImage, so the lookup just above must come first;
        // initResultView must run before any search, because onClickSearch reads resultPager.
        initSearchArea();
        initResultView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        /* 查询数据并填充到组件上 */
        allSearchHistorys = DBManager.getInstance().getAllSearchHistorys();
        searchHistoryAdapter = new SearchHistoryAdapter(this, allSearchHistorys);
        // 每次恢复时只添加一次底部的清空按钮
        if (lv_history.getFooterViewsCount() == 0) {
            lv_history.addFooterView(footerView);
        }
        lv_history.setAdapter(searchHistoryAdapter);

        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to allSearchHistorys; the box is filled first so it
                // matches the query about to run.
                String toSearch = allSearchHistorys.get(position).getHistory();
                searchContentText.setText(toSearch);
                onClickSearch(toSearch);
            }
        });
    }

    private void initSearchArea() {
        // 点击输入法上的搜索按钮后
        searchContentText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any other editor action is still consumed by the true return, but nothing
                // happens for it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏软键盘
                    setSoftInputVisible(v, false);
                    doSearch(v);
                }
                return true;
            }
        });
        // 点击搜索框后
        searchContentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the box brings back the history view and rereads the stored queries.
                rl_history.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.GONE);
                refreshHistory();
            }
        });

        // 搜索图标
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch(v);
            }
        });

        // 清空搜索历史
        rl_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows are deleted from the database first, then the in-memory list is emptied and
                // the adapter redrawn.
                DBManager.getInstance().deleteAllSearchHistory();
                allSearchHistorys.clear();
                searchHistoryAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Hands the fresh list to the adapter that onResume built, so it needs onResume to have run
     * first.
     */
    private void refreshHistory() {
        allSearchHistorys = DBManager.getInstance().getAllSearchHistorys();
        searchHistoryAdapter.setDataSource(allSearchHistorys);
    }

    /**
     * Only the exact empty string is refused; a box holding just spaces, "  ", is not equal to ""
     * and is searched.
     */
    private void doSearch(View v) {
        this.searchContent = searchContentText.getText().toString();
        if (!this.searchContent.equals("")) {
            setSoftInputVisible(v, false);
            onClickSearch(this.searchContent);
        } else {
            ToastHelper.getInstance().showLongToast("请输入搜索内容");
        }
    }

    /**
     * Showing needs the view itself, while hiding needs only its window token, so any view in the
     * window works, such as the search icon.
     */
    private void setSoftInputVisible(View view, boolean visiable) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        if (visiable) {
            imm.showSoftInput(view, 0);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A query equal to the current keyword only switches back to the results. For example,
     * searching "rain" twice saves and loads it once; the second time just shows the existing
     * pages. Since currentKeyword is static, it stays set while the process lives.
     */
    private void onClickSearch(String toSearch) {
        // 重复读取不重新查询
        if (!toSearch.equals(SearchResultFragment.currentKeyword)) {
            // 将搜索历史入库
            SearchHistory searchHistory = new SearchHistory();
            searchHistory.setHistory(toSearch);
            DBManager.getInstance().insert(searchHistory);
            refreshHistory();

            SearchResultFragment.currentKeyword = toSearch;
            resultView.setVisibility(View.VISIBLE);
            rl_history.setVisibility(View.GONE);

            // Every tab is marked stale so the ones not visible reload the new keyword when shown,
            // while only the current tab is searched here.
            for (SearchResultFragment fragment : viewFragments) {
                fragment.setLoaded(false);
            }
            try {
                // The pager position picks the fragment, which matches because getItem returns
                // viewFragments at that same index.
                viewFragments[resultPager.getCurrentItem()].searchContent(toSearch);// 加载当前界面
            } catch (Exception e) {
            }
        } else {
            resultView.setVisibility(View.VISIBLE);
            rl_history.setVisibility(View.GONE);
        }

    }

    /**
     * Read from resources in initResultView; its length sets the tab count, so it can have at most
     * as many entries as viewFragments.
     */
    private String[] TITLES;
    /**
     * One fragment per tab, built with the activity; instantiateItem swaps in restored fragments
     * after a recreate.
     */
    private SearchResultFragment[] viewFragments = new SearchResultFragment[]{
            MusicsFragment.newInstance(), AlbumsFragment.newInstance(), ArtistsFragment.newInstance()};
    private ResultPagerAdapter resultPagerAdapter = null;
    ViewPager resultPager;
    private int focusIndex = 0;
    private View resultView = null;

    private void initResultView() {
        // Guard so the pager, adapter and tab strip are set up once.
        if (resultPagerAdapter == null) {
            TITLES = getResources().getStringArray(R.array.search_result_modules);
            PagerSlidingTabStrip resultTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
            resultPager = (ViewPager) findViewById(R.id.pager);

            resultPagerAdapter = new ResultPagerAdapter(getSupportFragmentManager());
            resultPager.setAdapter(resultPagerAdapter);

            // Converts 4 dp to pixels and truncates it, e.g. 4 dp at density 2.0 gives 8 px.
            final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                    getResources().getDisplayMetrics());
            resultPager.setPageMargin(pageMargin);

            resultTabs.setViewPager(resultPager);
            resultTabs.setIndicatorColorResource(R.color.app_main_textview_selected_color);
            resultTabs.setTextColorResource(R.color.app_main_textview_default_color);
            resultTabs.setTextColorResourceSelected(R.color.app_main_textview_selected_color);
            resultTabs.updateTabTextColor(0);
        }
    }

    /**
     * FragmentPagerAdapter keeps its fragments in the FragmentManager and calls getItem only for
     * positions that have no fragment there yet.
     */
    private class ResultPagerAdapter extends FragmentPagerAdapter {

        public ResultPagerAdapter(FragmentManager fm) {
            super(fm);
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
            return viewFragments[position];
        }

        /**
         * After a recreate the pager shows the restored fragments: they take the place of the new
         * ones, marked stale so that they load the current keyword when shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SearchResultFragment fragment = (SearchResultFragment) super.instantiateItem(container, position);
            // The same instance means getItem supplied it, so it needs no change.
            if (fragment != viewFragments[position]) {
                fragment.setLoaded(false);
                viewFragments[position] = fragment;
            }
            return fragment;
        }
    }

}
