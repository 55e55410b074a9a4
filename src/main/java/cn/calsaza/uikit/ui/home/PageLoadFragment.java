package cn.calsaza.uikit.ui.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.calsaza.R;
import cn.calsaza.function.util.CookieUtils;

/**
 * A site page in a WebView, as a page of a native screen.
 */
public class PageLoadFragment extends Fragment {
    private static final String ARG_URL = "url";

    private WebView mWebView;

    public static PageLoadFragment newInstance(String url) {
        PageLoadFragment fragment = new PageLoadFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mWebView = (WebView) inflater.inflate(R.layout.fragment_page_load, container, false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        CookieUtils.syncCookie(inflater.getContext().getApplicationContext());
        mWebView.loadUrl(getArguments() == null ? "" : getArguments().getString(ARG_URL));
        return mWebView;
    }
}
