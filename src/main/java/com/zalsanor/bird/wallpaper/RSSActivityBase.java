/*
 * Drives a feed list screen: it records the feed URL as a channel row, decides whether that
 * channel needs downloading, and starts RssService for it. loadFeed inserts the channel and reads
 * last_update. If a refresh was asked for, or the stored time is missing or older than five
 * minutes, it blanks last_update, registers a response receiver and starts the service. Broadcasts
 * carrying this screen's URL start and stop the action bar spinner, and the final one writes the
 * current time back to last_update. Channel items come through CursorLoader id 1 into
 * onShowCursor. onPause drops both receivers and stops the service, so onResume must register and
 * load again.
 */
package com.zalsanor.bird.wallpaper;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

public abstract class RSSActivityBase extends AndromoRecyclerActivity implements
		FeedListeners.OnItemOpenListener, FeedListeners.OnItemShareListener, LoaderManager.LoaderCallbacks {
	
	/**
	 * The int from getLinkMode is matched against these constants in openItem; values() hands back
	 * a clone so callers cannot change the shared array.
	 */
	public static final class LinkMode {
		public static final int INTERNAL_READER = 1;
		public static final int INTERNAL_BROWSER = 2;
		public static final int EXTERNAL_BROWSER = 3;

		private static final int[] modes = { INTERNAL_READER, INTERNAL_BROWSER, EXTERNAL_BROWSER };

		public static int[] values() {
			return modes.clone();
		}

		protected LinkMode() {
		}
	}
	
	/**
	 * Reacts only when the broadcast's URL equals this screen's feed URL, so downloads of other
	 * feeds do not spin this screen's spinner.
	 */
	public class RSSStartReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String url = intent.getStringExtra("URL");
			if (url != null && url.equals(currentUrl)) {
				startRefreshAnimation();
			}
		}
	}
	
	public class RSSResponseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String url = intent.getStringExtra("URL");
			boolean starting = intent.getBooleanExtra("STARTING", false);
			if (intent.getAction().equals("com.zalsanor.bird.wallpaper.intent.action.FEED_STARTING")) {
				startRefreshAnimation();
			} else if (url != null && url.equals(currentUrl)) {
				// A STARTING extra of true means the download for this URL is still running; false
				// or absent means it has finished.
				if (starting) {
					startRefreshAnimation();
				} else {
					stopRefreshAnimation();
					// Dropping the receiver sets responseReceiver back to null, which is the
					// condition loadFeed checks before it starts another download.
					unregisterResponseReceiver();
					// Stamping last_update with the current time lets the next loadFeed(false)
					// within five minutes skip the download.
					String nowString = TimeUtils.getNowString();
					ContentResolver cr = getContentResolver();
					ContentValues values = new ContentValues();
					values.put("last_update", nowString);
					cr.update(FeedContracts.ChannelsContract.CONTENT_URI, values, "_id=?", new String[] { "" + channelId });
				}
			}
		}
	}

	private String currentUrl;
	/**
	 * Non-null while a download started by loadFeed is in flight; loadFeed does nothing while it
	 * is set.
	 */
	private RSSResponseReceiver responseReceiver;
	private RSSStartReceiver startReceiver;
	private MenuItem refreshItem;
	/**
	 * Remembers a spinner request made before onCreateOptionsMenu supplied refreshItem, so the
	 * spinner can be applied once the menu exists.
	 */
	private boolean refreshPending;
	
	/**
	 * Index of this class in the activity_000_classes resource, or -1 when it is not listed;
	 * passed to ActivityTitles for the title extra.
	 */
	int activityIndex = -1;
	/**
	 * Stays -1 until loadFeed reads back the inserted channel row; onCreateLoader and the intents
	 * below use whatever value it holds at that time.
	 */
	private long channelId = -1;
	
	/**
	 * The null check keeps the calls from both onCreate and onResume from registering a second
	 * receiver.
	 */
	private void registerStartReceiver() {
		if (startReceiver == null) {
			IntentFilter startFilter = new IntentFilter("com.zalsanor.bird.wallpaper.intent.action.FEED_STARTING");
			startFilter.addCategory(Intent.CATEGORY_DEFAULT);
			startReceiver = new RSSStartReceiver();
			registerReceiver(startReceiver, startFilter);
		}
	}
	
	protected abstract void prepareIntent(Intent intent);

	@Override
	public final void openItem(Cursor cursor, int position) {
		if (position >= 0) {
			Intent intent = null;
			String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
			switch (getLinkMode()) {
			case LinkMode.INTERNAL_READER:
				intent = new Intent(this, getTargetClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("OPEN_LINK_IN_APP", false);
				intent.putExtra("POSITION", position);
				intent.putExtra("CHANNELID", channelId);
				intent.putExtra("FEED_LIST_ACTIVITY_TITLE", ActivityTitles.getTitle(this, activityIndex));
				intent.putExtra("SUPPRESS_ADMOB", false);
				intent.putExtra("SUPPRESS_ADS", false);
				intent.putExtra("UP_INTENT", getUpIntent());
				intent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", false);
				intent.putExtra("ThemeResourceId", getThemeResourceId());
				break;
			case LinkMode.INTERNAL_BROWSER:
				intent = new Intent(this, getTargetClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("OPEN_LINK_IN_APP", true);
				intent.putExtra("POSITION", position);
				intent.putExtra("CHANNELID", channelId);
				intent.putExtra("FEED_LIST_ACTIVITY_TITLE", ActivityTitles.getTitle(this, activityIndex));
				intent.putExtra("SUPPRESS_ADMOB", false);
				intent.putExtra("SUPPRESS_ADS", false);
				intent.putExtra("UP_INTENT", getUpIntent());
				intent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", false);
				intent.putExtra("ThemeResourceId", getThemeResourceId());
				break;
			case LinkMode.EXTERNAL_BROWSER:
				try {
					ExternalBrowser.openUrl(this, link);
				} catch (ActivityNotFoundException anfe) {
					Toast.makeText(this, R.string.error_loading_url, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			if (intent != null) {
				// Subclasses add their own extras after the shared ones, so they can override any
				// of them.
				prepareIntent(intent);
				try {
					ActivityLauncher.start(this, intent);
				} catch (ActivityNotFoundException anfe) {
				}
			}
		}
	}

	public final void loadFeed(boolean refresh) {
		// An empty or null feed URL, or a download already in flight, makes the call a no-op.
		if (responseReceiver == null && currentUrl != null && !currentUrl.equals("")) {
			ContentResolver cr = getContentResolver();
			ContentValues values = new ContentValues();
			values.put("title", currentUrl);
			values.put("link", currentUrl);
			// The channel id is parsed from the URI returned by the insert; if the query of that
			// URI yields no row, channelId keeps its previous value and nothing is loaded.
			Uri uri = cr.insert(FeedContracts.ChannelsContract.CONTENT_URI, values);
			boolean doLoad = false;
			Date since = null;
			String nowString = TimeUtils.getNowString();
			Cursor c = cr.query(uri, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				channelId = ContentUris.parseId(uri);
				if (refresh) {
					doLoad = true;
				} else {
					String lastUpdateString = c.getString(c.getColumnIndexOrThrow("last_update"));
					// An empty, missing or unparsable last_update forces a load; the assignment to
					// since only happens when the earlier tests fail.
					doLoad = lastUpdateString == null || lastUpdateString.equals("") || ((since = TimeUtils.parseDate(lastUpdateString)) == null);
					if (!doLoad && since != null) {
						// Reload only if the last update is more than five minutes old
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(since);
						calendar.add(Calendar.MINUTE, 5);
						Date reloadTime = calendar.getTime();
						Date now = TimeUtils.parseDate(nowString);
						// Example: last_update 10:00 gives reloadTime 10:05; at 10:03 compareTo
						// returns a positive value and nothing is loaded, while at 10:06 it is
						// negative and the feed reloads. If either date is unparsable, comp is -1,
						// so the feed loads.
						int comp = reloadTime != null && now != null ? reloadTime.compareTo(now) : -1;
						doLoad = comp < 0;
					}
				}
				c.close();
			}
			if (doLoad) {
				// A user refresh shows only the spinner, driven by the broadcasts, rather than the
				// loading view.
				if (!refresh) showLoading();
				IntentFilter filter = new IntentFilter("com.zalsanor.bird.wallpaper.intent.action.FEED_PROCESSED");
				filter.addCategory(Intent.CATEGORY_DEFAULT);
				responseReceiver = new RSSResponseReceiver();
				registerReceiver(responseReceiver, filter);
				ContentValues cv = new ContentValues();
				// Blanking last_update marks the channel as mid-download; if the download is cut
				// off before completion is stamped, the next loadFeed sees the empty value and
				// loads again.
				cv.put("last_update", "");
				cr.update(FeedContracts.ChannelsContract.CONTENT_URI, cv, "_id=?", new String[] { "" + channelId });
				Intent svc = new Intent(this, RssService.class);
				svc.putExtra("URL", currentUrl);
				svc.putExtra("CHANNEL_ID", channelId);
				svc.putExtra("MEDIA_SUPPORT", true);
				svc.putExtra("REMOVE_ITEMS_NOT_IN_FEED", false);
				startService(svc);
			} else {
				unregisterResponseReceiver();
			}
		}
	}

	@Override
	protected final boolean isDetailActivity() {
		return false;
	}

	@Override
	public final void shareItem(Cursor cursor, int position) {
		if (position >= 0) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			String text = cursor.getString(cursor.getColumnIndexOrThrow("link"));
			intent.putExtra(Intent.EXTRA_TEXT, text != null && !text.equals("") ? text + ": " : "");
			startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
		}
	}

	@Override
	protected final String getActivityTitle() {
		return getTitleText();
	}

	@Override
	protected final String getActivitySubtitle() {
		return getSubtitleText();
	}

	protected abstract void onClearContent();
	
	protected abstract int getLinkMode();

	protected abstract String getFeedUrl();
	
	protected abstract String getTitleText();

	protected abstract String getSubtitleText();

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentUrl = getFeedUrl();
		// Each resource entry is prefixed with the package name and compared with this class's
		// full name; the first match wins, and no match leaves -1.
		if (activityIndex == -1) {
			String[] classes = getResources().getStringArray(R.array.activity_000_classes);
			String ourClass = this.getClass().getName();
			String[] classNames = new String[classes.length];
			String classNamePrefix = this.getPackageName() + ".";
			int ofs = 0;
			for (String clazz : classes) {
				classNames[ofs] = classNamePrefix + clazz;
				ofs++;
			}
			ofs = -1;
			int i = 0;
			for (String clazz : classNames) {
				if (ourClass.equals(clazz)) {
					ofs = i;
					break;
				}
				i++;
			}
			activityIndex = ofs;
		}
		registerStartReceiver();
		// This runs before initLoader so that channelId is set for the loader's selection. The
		// loadFeed from the onResume that follows returns at once while this download's receiver
		// is still registered.
		loadFeed(false);
		if (currentUrl != null && !currentUrl.equals("")) {
			getSupportLoaderManager().initLoader(1, null, this);
		}
		AdManager.showBannerAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		final String[] projection = { "_id", "title", "summary", "description", "content", "link",
				"media_link", "pubdate", "_data", "thumb" };
		final String selection = "channel_id = ?";
		final String[] selectionArgs = new String[] { Long.toString(channelId) };
		final Uri uri = FeedContracts.ItemsContract.CONTENT_URI;
		return new CursorLoader(this, uri, projection, selection, selectionArgs, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item with id R.id.refresh is looked up before super.onCreateOptionsMenu runs; a
		// spinner requested earlier is applied here.
		refreshItem = menu.findItem(R.id.refresh);
		if (refreshPending) {
			startRefreshAnimation();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor) data;
		// Only loader id 1 exists; its cursor goes to onShowCursor, and a reset passes null
		// instead.
		switch (loader.getId()) {
		case 1:
			onShowCursor(cursor);
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		onShowCursor(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.refresh:
			// Forces a download regardless of age, but is still ignored while one is already in
			// flight.
			loadFeed(true);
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
		if (startReceiver != null) {
			unregisterReceiver(startReceiver);
			startReceiver = null;
		}
		unregisterResponseReceiver();
		stopRefreshAnimation();
		// Because the response receiver is gone, the completion time is never written for a
		// download cut off here, so last_update stays blank and the next onResume reloads.
		stopService(new Intent(this, RssService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerStartReceiver();
		loadFeed(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected abstract Class<?> getTargetClass();
	
	protected abstract Intent getUpIntent();
	
	protected abstract void showLoading();
	
	protected abstract int getThemeResourceId();

	protected final void unregisterResponseReceiver() {
		if (responseReceiver != null) {
			unregisterReceiver(responseReceiver);
			responseReceiver = null;
		}
	}

	protected final void startRefreshAnimation() {
		if (refreshItem != null) {
			MenuItemCompat.setActionView(refreshItem, R.layout.actionbar_indeterminate_progress);
			refreshPending = false;
		} else {
			// The menu is not created yet; start the animation once it is
			refreshPending = true;
		}
	}

	protected final void stopRefreshAnimation() {
		if (refreshItem != null) MenuItemCompat.setActionView(refreshItem, null);
		// Stopping the spinner also calls onClearContent, on completion as well as in onPause.
		onClearContent();
		refreshPending = false;
	}
}
