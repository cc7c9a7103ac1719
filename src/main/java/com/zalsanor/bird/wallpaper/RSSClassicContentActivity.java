/*
 * Shows feed items as swipeable pages: each cursor row becomes an RSSContentFragment built from
 * its title, link, best available body text and publication date. The date is formatted against
 * the current time. The class supplies the layout, the pager view and the adapter to the base
 * class, and picks the options menu from the page shown.
 */
package com.zalsanor.bird.wallpaper;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import java.util.Date;

public class RSSClassicContentActivity extends RSSContentActivity {
	
	public final class ClassicPagerAdapter extends CursorPagerAdapter {
		public ClassicPagerAdapter(Context context, FragmentManager fm) {
			super(context, fm);
		}

		@Override
		public Fragment createFragment(Cursor c) {
			String title = c.getString(c.getColumnIndexOrThrow("title"));
			String url = c.getString(c.getColumnIndexOrThrow("link"));
			String content = RSSClassicContentActivity.getContentText(c);
			String localizedDate = "";
			String date = c.getString(c.getColumnIndexOrThrow("pubdate"));
			// An empty or unparsable pubdate leaves localizedDate empty rather than failing the
			// page.
			if (date != null && !date.equals("")) {
				Date dDate = TimeUtils.parseDate(date);
				Date now = new Date();
				localizedDate = dDate != null ? TimeUtils.formatDate(dDate, now) : "";
			}
			return RSSContentFragment.newInstance(title, url, content, localizedDate, openLinkInApp);
		}
	}

	@Override
	protected final void onPrepareExtras(Bundle extras) {
	}

	@Override
	protected final boolean isDetailActivity() {
		return true;
	}

	@Override
	public final String[] getKeywords() {
		return new String[0];
	}
	
	@Override
	protected final String getActivityTitle() {
		return "RSS Content";
	}

	@Override
	protected final boolean hasCustomContentView() {
		return true;
	}

	@Override
	protected final void onSetContentView() {
		setContentView(R.layout.rss_details_main);
	}

	@Override
	protected final CursorPagerAdapter createPagerAdapter() {
		return new ClassicPagerAdapter(this, getSupportFragmentManager());
	}

	@Override
	protected final ViewPager createPager() {
		return (WebViewPager) findViewById(R.id.pager);
	}
	
	@Override
	protected final int getMenuResId() {
		// The menu with refresh is chosen only when links open in the app and the current page's
		// row has a non-empty link. A missing cursor or pager, or a position the cursor cannot
		// reach, falls back to the menu without refresh.
		String link = "";
		Cursor c = pagerAdapter.getCursor();
		if (c != null && pager != null && c.moveToPosition(pager.getCurrentItem())) {
			link = c.getString(c.getColumnIndexOrThrow("link"));
		}
		return openLinkInApp && link != null && !link.equals("") ? R.menu.rss_content_options_menu : R.menu.rss_content_options_menu_no_refresh;
	}
}
