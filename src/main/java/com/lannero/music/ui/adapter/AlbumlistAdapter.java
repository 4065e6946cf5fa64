/*
 * Feeds a RecyclerView with three view types: position 0 is always the header, positions 1 to
 * items.size() are albums, and one trailing footer row is added while hasFooter holds. Callers
 * push state through setItems, setTotal, setIsFinishLoading and setArtistDetail, and must notify
 * the adapter themselves, because these setters only assign fields. Album taps go to the listener
 * from setOnItemClickListener, along with the album bound to that row.
 */
package com.lannero.music.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.music.Network.PicassoHelper;
import com.lannero.music.R;
import com.lannero.music.bean.online.Album;
import com.lannero.music.bean.online.ArtistDetail;
import com.lannero.music.widget.pulltozoom.PullZoomRecyclerView;

import java.util.List;

/** A header row (the artist, if any), the albums, and a "loading" footer while more remain. */
public class AlbumlistAdapter extends RecyclerView.Adapter<AlbumlistAdapter.Holder> {
    /**
     * FOOTER rows use a TextView built in code; the other two types inflate layouts.
     */
    private static final int HEADER = 0, ALBUM = 1, FOOTER = 2;
    private final Activity activity;
    private ArtistDetail artistDetail;
    private List<Album> items;
    /**
     * Expected album count, compared with items.size() in hasFooter.
     */
    private int total;
    private boolean isFinishLoading;
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, Album data);
    }

    public AlbumlistAdapter(Activity activity, PullZoomRecyclerView recyclerView, ArtistDetail artistDetail, List<Album> items) {
        this.activity = activity;
        this.artistDetail = artistDetail;
        this.items = items;
    }

    /**
     * Always 1, even while artistDetail is null, so album positions are always offset by one.
     */
    public int getHeaderViewCount() {
        return 1;
    }

    public void setArtistDetail(ArtistDetail artistDetail) {
        this.artistDetail = artistDetail;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setIsFinishLoading(boolean isFinishLoading) {
        this.isFinishLoading = isFinishLoading;
    }

    public void setItems(List<Album> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    private boolean hasFooter() {
        // The footer stays until loading has finished and every expected album is present; e.g. 20
        // items with total 35 keep it even after a finished load, while 35 of 35 with loading
        // finished drop it.
        return !isFinishLoading || items.size() < total;
    }

    @Override
    public int getItemCount() {
        // items must be non-null here; e.g. 10 albums plus a footer give 12 rows.
        return getHeaderViewCount() + items.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // e.g. with 10 albums, row 0 is the header, rows 1 to 10 are albums and row 11 is the
        // footer.
        return position == 0 ? HEADER : position <= items.size() ? ALBUM : FOOTER;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER) {
            TextView footer = new TextView(activity);
            footer.setText(R.string.albums_loading_more);
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(0, 24, 0, 24);
            // The footer has none of the ids Holder looks up, so its fields stay null and
            // onBindViewHolder leaves it untouched.
            return new Holder(footer);
        }
        int layout = viewType == HEADER ? R.layout.item_album_list_header : R.layout.item_album;
        return new Holder(activity.getLayoutInflater().inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        int type = getItemViewType(position);
        // With no artistDetail yet, the header row is left unbound.
        if (type == HEADER && artistDetail != null) {
            holder.name.setText(artistDetail.getArtistName());
            loadCover(artistDetail.getAvatar(), holder.cover);
        } else if (type == ALBUM) {
            // Subtracting the header count maps row 1 to items.get(0).
            final Album album = items.get(position - getHeaderViewCount());
            holder.name.setText(album.getName());
            holder.artist.setText(album.getArtist());
            loadCover(album.getAlbumImage(), holder.cover);
            // A new listener is created on each bind and captures this row's album; listener is
            // read at tap time, so setting it later still takes effect.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, album);
                }
            });
        }
    }

    private void loadCover(String url, ImageView view) {
        // The placeholder shows until the load finishes, which also covers a recycled row's old
        // image.
        PicassoHelper.with().load(url).placeholder(R.drawable.album_cover_default).into(view);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name, artist;

        /**
         * The header layout must provide iv_cover and tv_name, since the header is bound through
         * both; tv_artist is used only for album rows.
         */
        Holder(View view) {
            super(view);
            cover = view.findViewById(R.id.iv_cover);
            name = view.findViewById(R.id.tv_name);
            artist = view.findViewById(R.id.tv_artist);
        }
    }
}
