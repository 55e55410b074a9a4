package cn.calsaza.uikit.ui.widget.pager;

import android.view.View;

/**
 * One page of an AutoFitPagerAdapter: its tab title and its view.
 */
public class PageView {
    private String title;
    private final View view;

    public PageView(String title, View view) {
        this.title = title;
        this.view = view;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only the title can change; the view stays the same for the page.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public View getView() {
        return view;
    }
}
