/*
 * Home screen that lists one row per entry of a class-name string array, titles each row from a
 * title array at the same index, and starts the matching activity on tap. It shows the action bar,
 * has no content ad and no feed data source, so the whole list is built from resources.
 */
package com.zalsanor.bird.wallpaper;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Dashboard extends DashboardActivity {

    @Override
    protected final boolean isActionBarHidden() {
        return false;
    }

    @Override
    protected final boolean hasContentAd() {
        return false;
    }

    @Override
    protected final boolean isDetailActivity() {
        return false;
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected final String getActivitySubtitle() {
        return "";
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    public final FeedDataSource getDataSource() {
        // This screen reads no feed.
        return null;
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final RecyclerView.Adapter createAdapter() {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                // The count comes from the class array, so the title array needs at least as many
                // entries for getTitle to find each row's title.
                return getActivityClassNames().length;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The platform single-line layout has a TextView as its root, which is why the
                // bind step casts itemView straight to TextView.
                View view = LayoutInflater.from(Dashboard.this).inflate(android.R.layout.simple_list_item_1, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(ActivityTitles.getTitle(Dashboard.this, position));
                // The listener captures the holder rather than the bound position, so a click
                // reads the row's current place.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Array entries are class names relative to the app package: an entry Foo
                        // resolves to the package name followed by ".Foo".
                        intent.setClassName(Dashboard.this, getPackageName() + "." + getActivityClassNames()[holder.getAdapterPosition()]);
                        ActivityLauncher.start(Dashboard.this, intent);
                    }
                });
            }
        };
    }
}
