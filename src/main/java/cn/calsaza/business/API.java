/*
 * Singleton that reads the site server's base URL from string resources through
 * HNInitial.getSingleton(). It works only once HNInitial.onCreate has run.
 */
package cn.calsaza.business;

import cn.calsaza.HNInitial;
import cn.calsaza.R;

/**
 * The site server's address, from res/values/config.xml.
 */
public class API {
    private static final API INSTANCE = new API();

    public static API getInstance() {
        return INSTANCE;
    }

    public String getBaseUrl() {
        return HNInitial.getSingleton().getString(R.string.base_url);
    }
}
