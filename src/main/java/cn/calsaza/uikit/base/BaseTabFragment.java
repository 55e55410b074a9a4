package cn.calsaza.uikit.base;

import android.support.v4.app.Fragment;

import cn.calsaza.nativeui.server.resp.FuncResp;

import java.util.List;

/**
 * Base of the news home's tab pages.
 */
public abstract class BaseTabFragment extends Fragment {

    /**
     * The url of the site module with the given code, or null when the site has none.
     */
    protected String getSatisfiedFuncUrl(List<FuncResp> funcList, String code) {
        // Null when the list is null or nothing matches; null entries are skipped.
        if (funcList == null) {
            return null;
        }
        for (FuncResp func : funcList) {
            // code must not be null, since equals is called on it; the first match wins.
            if (func != null && code.equals(func.getCode())) {
                return func.getUrl();
            }
        }
        return null;
    }
}
