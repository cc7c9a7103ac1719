/*
 * Pager adapter whose pages come from the rows of a swappable cursor, with one fragment per row
 * built by the subclass.
 */
package com.zalsanor.bird.wallpaper;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public abstract class CursorPagerAdapter extends FragmentStatePagerAdapter {
    private Cursor cursor;

    public CursorPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    public abstract Fragment createFragment(Cursor c);

    public Cursor getCursor() {
        return cursor;
    }

    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no cursor there are zero pages, so getItem is not reached before swapCursor.
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public Fragment getItem(int position) {
        // The cursor is moved to the row first, so createFragment reads the columns of that row.
        cursor.moveToPosition(position);
        return createFragment(cursor);
    }
}
