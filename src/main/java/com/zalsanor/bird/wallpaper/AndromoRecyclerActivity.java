/*
 * Base for screens that show a two-column grid: creation sets the subclass layout, finds its
 * recycler view and installs the subclass adapter. Cursors passed later to onShowCursor go to that
 * adapter, which must then be a PhotoFeedAdapter.
 */
package com.zalsanor.bird.wallpaper;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

public abstract class AndromoRecyclerActivity extends AndromoActivity {
    private RecyclerView.Adapter adapter;

    protected abstract void setContentLayout();

    protected abstract RecyclerView.Adapter createAdapter();

    public abstract FeedDataSource getDataSource();

    public abstract String[] getActivityClassNames();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout();
        // setContentLayout must run first, because the view with this id comes from that layout.
        DetachingRecyclerView recyclerView = (DetachingRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
    }

    protected void onShowCursor(Cursor cursor) {
        ((PhotoFeedAdapter) adapter).swapCursor(cursor);
    }
}
