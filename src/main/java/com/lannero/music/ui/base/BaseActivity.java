/*
 * Base activity whose onCreate drives a fixed sequence of empty hooks that subclasses override;
 * the activity also serves as the click listener for its own views.
 */
package com.lannero.music.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Sets the layout, then calls findViews, setViewListener and processExtraData in that order.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected BaseActivity activity;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(getLayoutId());
        findViews();
        setViewListener();
        // Runs last, so extras can be put into views already found and wired.
        processExtraData();
    }

    public void findViews() {
    }

    public void setViewListener() {
    }

    public void processExtraData() {
    }

    @Override
    public void onClick(View v) {
    }

    public View inflateView(int layoutId) {
        // With a null parent, the root element's layout_ attributes are dropped.
        return getLayoutInflater().inflate(layoutId, null);
    }
}
