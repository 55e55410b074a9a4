package cn.calsaza.uikit.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.calsaza.function.receiver.UMengShareReceiver;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.callback.HNValueCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.uikit.ui.LoadActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Base of the module screens: swipe back, view lookup, and the module codes that have a native
 * home.
 */
public abstract class BaseActivity extends HNBaseActivity {
    /**
     * Codes with a native home; isOriginModuleCode matches them exactly, case included.
     */
    private static final String[] ORIGIN_MODULE_CODES = {"article", "house", "job", "resold", "takeout"};
    private static final String HOME_NAV_CODE = "home";

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in each onCreate; getSwipeBackLayout returns null before that.
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    /**
     * The return type is taken from the call site, so asking for the wrong view type fails at
     * runtime with a ClassCastException.
     */
    public <T extends View> T getView(int id) {
        return findViewById(id);
    }

    /**
     * Shows a result; a failure leaves its part of the screen as it is.
     */
    protected <T> HNCallback<T, HNError> result(HNValueCallback<T> show) {
        return new HNCallback<T, HNError>() {
            @Override
            public void onSuccess(T t) {
                // Runs with the value exactly as the callback received it.
                show.onReceive(t);
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(getClass().getSimpleName() + "," + error.code() + " " + error.msg());
            }
        };
    }

    /**
     * Opens a link in the web screen; an empty link does nothing.
     */
    protected void openLink(String link) {
        // TextUtils.isEmpty covers both null and the empty string.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        LoadActivity.open(this, link);
    }

    /**
     * Where the screen subscribes to the data stores it shows.
     */
    protected abstract void registerStores();

    /**
     * Empty by default; a screen overrides it when it has data to load.
     */
    protected void initData() {
    }

    /**
     * Opens the share board for a page: its title (also the description), url and cover; without a
     * cover the page url stands for it.
     */
    public void openShare(String title, String url, String imageUrl) {
        new UMengShareReceiver().shareUmeng(this, title, title, url, imageUrl, -1, null);
    }

    /**
     * A module whose home is a native screen.
     */
    public static boolean isOriginModuleCode(String code) {
        // Linear scan over five codes; a null code matches none, since equals is called on the
        // array entries.
        for (String originCode : ORIGIN_MODULE_CODES) {
            if (originCode.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The code of the app's home.
     */
    public static boolean isHomeNavCode(String code) {
        // Called on the constant, so a null code returns false.
        return HOME_NAV_CODE.equals(code);
    }
}
