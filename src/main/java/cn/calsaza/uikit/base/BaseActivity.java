package cn.calsaza.uikit.base;

import android.os.Bundle;
import android.view.View;

import cn.calsaza.function.receiver.UMengShareReceiver;
import cn.calsaza.nativeui.HNBaseActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Base of the module screens: swipe back, view lookup, and the module codes that have a native
 * home.
 */
public abstract class BaseActivity extends HNBaseActivity {
    private static final String[] ORIGIN_MODULE_CODES = {"article", "house", "job", "resold", "takeout"};
    private static final String HOME_NAV_CODE = "home";

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Where the screen subscribes to the data stores it shows.
     */
    protected abstract void registerStores();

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
        return HOME_NAV_CODE.equals(code);
    }
}
