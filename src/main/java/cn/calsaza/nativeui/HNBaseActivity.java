package cn.calsaza.nativeui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the app's screens: content is laid out under a translucent status bar, and each screen
 * pads its root by getStatusBarHeight().
 */
public class HNBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here on content draws under the status bar, so each screen pads its root by
        // getStatusBarHeight() or its top is covered.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public int getStatusBarHeight() {
        // Looks up the system dimen by name; if it is not found, 0 is returned and no padding is
        // added.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Hides the soft keyboard shown for the view.
     */
    public void closeSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view (getCurrentFocus() null) there is nothing to hide.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the soft keyboard of the focused view.
     */
    public void closeSoftKeyboard() {
        closeSoftKeyboard(getCurrentFocus());
    }
}
