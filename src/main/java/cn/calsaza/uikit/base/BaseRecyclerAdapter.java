package cn.calsaza.uikit.base;

import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import java.util.List;
import java.util.Map;

/**
 * A list adapter that takes its items whole, items with a flag each, and the site texts.
 */
public interface BaseRecyclerAdapter<T> {
    void refresh(List<T> data);

    /**
     * Each item carries its own flag; a map holds no duplicate items, and its order is whatever
     * the passed Map gives.
     */
    void refresh(Map<T, Boolean> data);

    void refreshText(TextSiteConfigResp textSiteConfig);
}
