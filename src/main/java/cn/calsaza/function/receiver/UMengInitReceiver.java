/*
 * Registers WeChat, QQ and Sina Weibo app credentials, looked up by fixed string keys in the given
 * map, with umeng's share platform config. It then obtains the share API for the application
 * context.
 */
package cn.calsaza.function.receiver;

import android.app.Activity;
import android.text.TextUtils;

import cn.calsaza.HNInitial;
import cn.calsaza.function.command.base.Receiver;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;

/**
 *
 * 描述: 友盟初始化
 */

public class UMengInitReceiver extends Receiver {
    /**
     * 初始化参数
     * @param activity 需要当前Activity
     * @param map
     */
    public void init(Activity activity, Map<String, String> map) {
        // A null activity skips all registration.
        if(activity == null){
            return;
        }
        PlatformConfig.setWeixin(map.get("cn.calsaza.business.Constant.wxAppId"),map.get("cn.calsaza.business.Constant.wxAppSecret"));
        PlatformConfig.setQQZone(map.get("cn.calsaza.business.Constant.qqAppId"),map.get("cn.calsaza.business.Constant.qqAppSecret"));

        PlatformConfig.setSinaWeibo(
                map.get("cn.calsaza.business.Constant.weiboAppId"),
                map.get("cn.calsaza.business.Constant.weiboAppSecret"),
                TextUtils.isEmpty(HNInitial.getSingleton().getWeiboRedirectUrl())?"http://": HNInitial.getSingleton().getWeiboRedirectUrl());

        // Called only for its side effect; the returned instance is not kept.
        UMShareAPI.get(activity.getApplicationContext());
    }
}
