/*
 * Page that shows one feed item in a web view: either it loads the item's link directly, or it
 * renders the title, date and content as HTML using the link as the base URL, so that relative
 * links and images resolve against it. newInstance puts the values into the fragment's argument
 * bundle, and onCreateView reads them back from there.
 */
package com.zalsanor.bird.wallpaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

public class RSSContentFragment extends Fragment {
    private ExtendedWebView webView;

    public static RSSContentFragment newInstance(String title, String url, String content, String localizedDate,
            boolean openLinkInApp) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putString("content", content);
        args.putString("date", localizedDate);
        args.putBoolean("openLinkInApp", openLinkInApp);
        RSSContentFragment fragment = new RSSContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers the fragment for options-menu callbacks, so the refresh item reaches this
        // page.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        webView = new ExtendedWebView(getActivity());
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        if (args.getBoolean("openLinkInApp")) {
            webView.loadUrl(args.getString("url"));
        } else {
            // The title and the date are escaped as text, while the content is inserted as markup;
            // a missing title becomes an empty heading.
            String html = "<h2>" + TextUtils.htmlEncode(args.getString("title", "")) + "</h2><p>"
                    + TextUtils.htmlEncode(args.getString("date")) + "</p>" + args.getString("content");
            webView.loadDataWithBaseURL(args.getString("url"), html, "text/html", "UTF-8", null);
        }
        return webView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            // reload repeats whichever load was done in onCreateView.
            webView.reload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
