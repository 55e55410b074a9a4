package cn.calsaza.uikit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.nativeui.HNBaseActivity;

/**
 * A site page in a WebView, with the site's cookies and a back control.
 */
public class LoadActivity extends HNBaseActivity {
    public static final String EXTRA_URL = "url";

    private WebView mWebView;

    public static void open(Activity activity, String url) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        activity.startActivity(new Intent(activity, LoadActivity.class).putExtra(EXTRA_URL, url));
    }

    public static void openFromFragment(Fragment fragment, String url) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        fragment.startActivity(new Intent(fragment.getActivity(), LoadActivity.class).putExtra(EXTRA_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);
        findViewById(R.id.layout_root).setPadding(0, getStatusBarHeight(), 0, 0);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        TextView titleTV = findViewById(R.id.tv_title);

        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleTV.setText(title);
            }
        });
        CookieUtils.syncCookie(getApplicationContext());
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
