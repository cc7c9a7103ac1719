/*
 * Grid adapter that shows a title and a photo for each cursor row, giving each photo cell a fixed
 * aspect ratio of the column width. Photos download on a thread pool, and the URL is stored as the
 * view's tag so that a late result for a recycled view is dropped. A tap on a row or on its share
 * button moves the cursor to that row and hands it to the open or share listener.
 */
package com.zalsanor.bird.wallpaper;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class PhotoFeedAdapter extends RecyclerView.Adapter<PhotoFeedAdapter.ViewHolder> {
    private final Context context;
    private final FeedListeners.OnItemOpenListener openListener;
    private final FeedListeners.OnItemShareListener shareListener;
    private final int ratioWidth;
    private final int ratioHeight;
    private Cursor cursor;

    public PhotoFeedAdapter(Context context, FeedListeners.OnItemOpenListener openListener,
            FeedListeners.OnItemShareListener shareListener, String aspectRatio) {
        this.context = context;
        this.openListener = openListener;
        this.shareListener = shareListener;
        // aspectRatio must be integer width and height joined by a colon, such as "4:3"; a missing
        // part or non-numeric text throws here, and a width of 0 makes the height division in
        // onCreateViewHolder fail.
        String[] ratio = aspectRatio.split(":");
        this.ratioWidth = Integer.parseInt(ratio[0]);
        this.ratioHeight = Integer.parseInt(ratio[1]);
    }

    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.photo_feed_item, parent, false));
        // The parent must be a RecyclerView laid out by a GridLayoutManager; the column width is
        // the parent width split evenly across the spans.
        int columnWidth = parent.getWidth() / ((GridLayoutManager) ((RecyclerView) parent).getLayoutManager()).getSpanCount();
        // Example: a parent of 1080 px with 2 spans and a ratio of 4:3 gives a 540 px column and a
        // height of 540*3/4 = 405 px; multiplying before dividing keeps integer precision.
        holder.photo.getLayoutParams().height = columnWidth * ratioHeight / ratioWidth;
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The cursor is positioned before any column is read, because all reads below use the
        // current row.
        cursor.moveToPosition(position);
        holder.title.setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        // thumb is preferred; a null or empty thumb falls back to media_link, which may itself be
        // null.
        String url = cursor.getString(cursor.getColumnIndexOrThrow("thumb"));
        if (url == null || url.equals("")) {
            url = cursor.getString(cursor.getColumnIndexOrThrow("media_link"));
        }
        // Clearing the image first keeps a recycled view from showing the previous row's photo
        // while the new one loads.
        holder.photo.setImageDrawable(null);
        // The tag records which URL this view now wants, and PhotoLoader compares against it
        // before it shows its result.
        holder.photo.setTag(url);
        if (url != null) {
            // THREAD_POOL_EXECUTOR lets several cells load at once, whereas a plain execute would
            // run the tasks one after another.
            new PhotoLoader(holder.photo, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView title;

        ViewHolder(View view) {
            super(view);
            photo = (ImageView) view.findViewById(R.id.photo);
            title = (TextView) view.findViewById(R.id.title);
            // Both listeners move the cursor to the holder's current adapter position at click
            // time, so the callback reads the tapped row even if rows have moved since binding.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cursor.moveToPosition(getAdapterPosition());
                    openListener.openItem(cursor, getAdapterPosition());
                }
            });
            view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cursor.moveToPosition(getAdapterPosition());
                    shareListener.shareItem(cursor, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Downloads and decodes one bitmap off the main thread; a read error or undecodable data gives
     * null, and then nothing is shown.
     */
    private static class PhotoLoader extends AsyncTask<Void, Void, Bitmap> {
        private final ImageView photo;
        private final String url;

        PhotoLoader(ImageView photo, String url) {
            this.photo = photo;
            this.url = url;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                InputStream in = new URL(url).openStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    // The stream is closed even when decoding throws.
                    in.close();
                }
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The view may show another item by now
            if (bitmap != null && url.equals(photo.getTag())) {
                photo.setImageBitmap(bitmap);
            }
        }
    }
}
