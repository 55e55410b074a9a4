package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import cn.calsaza.uikit.model.NewsInfo;

import java.util.List;

/**
 * The top news block of the headline tab: the site's sticky news, each marked as such.
 */
public class NewsHomeTopLayout extends NewsInfoLayout {

    public NewsHomeTopLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A public name for the base class's setListener.
     */
    public void setOnClickNewsListener(OnClickNewsListener listener) {
        setListener(listener);
    }

    public void refreshTopNews(List<NewsInfo> topNewsList) {
        // Hands the list to the base class's load, with true as its first argument.
        load(true, topNewsList);
    }
}
