/*
 * Base for a screen that pages through one channel's items, opened with the extras that
 * RSSActivityBase.openItem sets. onCreate reads those extras and builds the pager and adapter
 * through subclass hooks, in that order. It then starts loader id 1, whose cursor goes into the
 * adapter, and the pager jumps to the requested position. The options menu is the subclass's menu
 * plus a share item. Up uses the passed UP_INTENT when there is one.
 */
package com.zalsanor.bird.wallpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

public abstract class RSSContentActivity extends AndromoActivity implements ViewPager.OnPageChangeListener,
		LoaderManager.LoaderCallbacks {
	String feedTitle = "";
	boolean openLinkInApp = false;
	protected CursorPagerAdapter pagerAdapter;
	protected ViewPager pager;

	int lastPosition = -1;

	/**
	 * Defaults to 0 with no extras, and to -1 when extras lack CHANNELID; either way it is used
	 * as-is in the items query.
	 */
	private long channelId = 0;

	private int startPosition = -1;

	private boolean suppressAdMob;

	private boolean suppressAds;
	
	private boolean onlyFeedItems = false;
	
	/**
	 * Falls back from content to description to summary, treating an empty string like null. For
	 * example, an empty content and a null description yield the summary, and a null summary
	 * yields "".
	 */
	protected static String getContentText(Cursor c) {
		String result = c.getString(c.getColumnIndexOrThrow("content"));
		if (result == null || result.equals("")) {
			result = c.getString(c.getColumnIndexOrThrow("description"));
		}
		if (result == null || result.equals("")) {
			result = c.getString(c.getColumnIndexOrThrow("summary"));
			if (result == null) {
				result = "";
			}
		}
		return result;
	}
	
	private Intent upIntent;

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}
	
	protected abstract void onPrepareExtras(Bundle extras);

	@Override
	protected final String getActivitySubtitle() {
		return feedTitle;
	}
	
	protected abstract CursorPagerAdapter createPagerAdapter();

	protected abstract ViewPager createPager();
	
	protected abstract int getMenuResId();
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onClick(View v) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// With extras present but no POSITION key the pager starts at 0; with no extras at all
			// it stays at -1.
			startPosition = extras.getInt("POSITION", 0);
			channelId = extras.getLong("CHANNELID", -1);
			feedTitle = extras.getString("FEED_LIST_ACTIVITY_TITLE");
			openLinkInApp = extras.getBoolean("OPEN_LINK_IN_APP", false);
			suppressAdMob = extras.getBoolean("SUPPRESS_ADMOB", false);
			suppressAds = extras.getBoolean("SUPPRESS_ADS", false);
			upIntent = extras.getParcelable("UP_INTENT");
			onlyFeedItems = extras.getBoolean("ONLY_SHOW_ITEMS_IN_FEED", false);
			// Called after the shared extras are read, so subclasses can rely on those fields.
			onPrepareExtras(extras);
		}
		if (feedTitle == null) {
			feedTitle = "";
		}
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setTitle(feedTitle);
		}
		pager = createPager();
		// Two pages on each side of the current one are kept alive.
		pager.setOffscreenPageLimit(2);
		pagerAdapter = createPagerAdapter();
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		// The adapter is already attached here, so onLoadFinished can hand its cursor straight to
		// it.
		getSupportLoaderManager().initLoader(1, null, this);
		if (!suppressAds) AdManager.showAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT,
				suppressAdMob);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		final String[] projection = { "_id", "title", "summary", "description", "content", "link",
				"media_link", "pubdate", "_data", "thumb" };
		String selection = "channel_id = ?";
		String channelIdString = Long.toString(channelId);
		String[] selectionArgs = new String[] { channelIdString };
		final Uri uri = FeedContracts.ItemsContract.CONTENT_URI;
		if (onlyFeedItems) {
			// Filter out anything that wasn't part of the most recent download
			SharedPreferences sp = getSharedPreferences("com.zalsanor.bird.wallpaper.RssRefreshDates", MODE_PRIVATE);
			String lastUpdateString = null;
			if (sp != null) {
				lastUpdateString = sp.getString(channelIdString, null);
			}
			if (lastUpdateString != null) {
				selection += " AND last_update >= ?";
				selectionArgs = new String[] { channelIdString, lastUpdateString };
			}
		}
		return new CursorLoader(this, uri, projection, selection, selectionArgs, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(getMenuResId(), menu);
		MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
		if (shareItem != null) {
			shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			shareItem.setIcon(R.drawable.ic_share_black_24dp);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor) data;
		switch (loader.getId()) {
		case 1:
			if (pagerAdapter != null) pagerAdapter.swapCursor(cursor);
			if (pager != null) {
				// Every load result, including later requeries, moves the pager back to
				// startPosition without animation. onPageSelected is then called directly so the
				// first page goes through the same hook as swiped pages.
				pager.setCurrentItem(startPosition, false);
				onPageSelected(startPosition);
			}
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		pagerAdapter.swapCursor(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Without an UP_INTENT, the home button falls through to the default handling.
			if (upIntent != null) {
				ActivityLauncher.start(this, upIntent);
				handled = true;
				break;
			}
			handled = super.onOptionsItemSelected(item);
			break;
		case R.id.share:
			Intent intent = null;
			int position = pager.getCurrentItem();
			Cursor teasers = pagerAdapter.getCursor();
			// The share text is the title, a colon and the link: a title "Hello" with link L sends
			// "Hello: L". An empty title sends just the link, and with no rows nothing is sent.
			if (position >= 0 && teasers != null && teasers.getCount() > 0) {
				teasers.moveToPosition(position);
				String title = teasers.getString(teasers.getColumnIndexOrThrow("title"));
				String url = teasers.getString(teasers.getColumnIndexOrThrow("link"));
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, (title != null && !title.equals("") ? title + ": " : "") + url);
			}
			if (intent != null) {
				startActivity(intent);
			}
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
