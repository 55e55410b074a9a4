/*
 * Application subclass that, in onCreate, makes itself reachable through a static singleton and
 * then starts Fresco, Realm, a default load-more footer for refresh layouts and a connectivity
 * receiver. It also reads the site's addresses from string resources.
 */
package cn.calsaza;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.uikit.receiver.NetworkReceiver;
import cn.calsaza.uikit.ui.widget.LoadMoreFooterView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The Application: sets up Fresco, Realm, the lists' load-more footer and the network receiver,
 * and holds the site settings.
 */
public class HNInitial extends Application {
    private static HNInitial singleton;

    public static HNInitial getSingleton() {
        return singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup steps, so getSingleton() is non-null from here on.
        // Before onCreate runs it returns null.
        singleton = this;
        Fresco.initialize(this);
        RealmUtils.init(this);
        // This is a static default, so each SmartRefreshLayout created afterwards gets a
        // LoadMoreFooterView as its footer.
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new LoadMoreFooterView(context));
        // Listens for CONNECTIVITY_ACTION broadcasts on the application for as long as the
        // application lives.
        registerReceiver(new NetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public String getBaseIP() {
        return getString(R.string.base_ip);
    }

    public String getWeiboRedirectUrl() {
        return getString(R.string.weibo_redirect_url);
    }
}
