/*
 * Callbacks for opening or sharing a feed item, each given the cursor and the row position.
 */
package com.zalsanor.bird.wallpaper;

import android.database.Cursor;

public final class FeedListeners {
    public interface OnItemOpenListener {
        void openItem(Cursor cursor, int position);
    }

    public interface OnItemShareListener {
        void shareItem(Cursor cursor, int position);
    }
}
