/*
 * Frame that creates its own RecyclerView filling it and passes layout-manager and adapter calls
 * straight through; getRecyclerView exposes the inner list for anything else, such as scrolling or
 * finding view holders as AlbumsTest does.
 */
package com.lannero.music.widget.pulltozoom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A RecyclerView in a frame; the list's first row serves as its header. */
public class PullZoomRecyclerView extends FrameLayout {
    private final RecyclerView recyclerView;

    public PullZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built in code, so no XML attributes reach the inner RecyclerView.
        recyclerView = new RecyclerView(context);
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }
}
