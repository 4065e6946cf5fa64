package com.lannero.music.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lannero.music.R;
import com.lannero.music.ui.base.BaseActivity;

/**
 * A screen whose R.id.toolbar is the action bar, untitled, with an up arrow that closes it.
 */
public abstract class TranslucentWhiteSBActivity extends BaseActivity {
    protected Toolbar toolbar;

    @Override
    public void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
