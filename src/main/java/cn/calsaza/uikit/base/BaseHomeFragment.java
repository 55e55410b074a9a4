package cn.calsaza.uikit.base;

import android.support.v4.app.Fragment;

/**
 * Base of a home page fragment (the news home): laid out under the translucent status bar, with
 * auto-rolling parts it pauses and resumes.
 */
public abstract class BaseHomeFragment extends Fragment {

    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimen by name; when it is not found the height
        // is 0 and no offset is added.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Checks the page against the current city's site.
     */
    public abstract void verifyCityDomain();

    public abstract void pauseRoll();

    public abstract void resumeRoll();
}
