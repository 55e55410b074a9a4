/*
 * Opens umeng's share panel for Sina Weibo, QQ, Qzone, WeChat and WeChat Moments, sharing either a
 * web link card or a single image. shareUmeng builds the card and its thumbnail. shareImage sends
 * a valid URL to shareImageUrl and treats any other input as a comma-separated base64 string for
 * shareImageBitmap. On every path the caller's listener becomes the share callback, and the panel
 * does not open when the activity is null.
 */
package cn.calsaza.function.receiver;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.Base64;

import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.util.Logger;

import com.tencent.smtt.sdk.URLUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 *
 * 描述: 友盟分享处理
 */

public class UMengShareReceiver extends Receiver {
    /**
     * 分享链接
     *
     * @param activity        当前activity
     * @param title           分享的题目
     * @param description     分享的描述
     * @param url             分享页面的url
     * @param imageUrl        分享的封面url
     * @param defaultImageRes 无封面是否设置默认封面
     */
    public void shareUmeng(Activity activity, String title,
                           String description, String url, String imageUrl,
                           @DrawableRes int defaultImageRes,UMShareListener listener) {
        Logger.i(UMengShareReceiver.class.getSimpleName() + ", shareUmeng url=" + url + "  imageUrl=" + imageUrl + "  defaultImageRes=" + defaultImageRes);
        if(activity == null){
            return;
        }
        ShareAction shareAction = new ShareAction(activity);
        UMImage umImage = null;
        // Thumbnail choice: a non-empty imageUrl wins. Otherwise a defaultImageRes of -1 makes the
        // page url itself the image source, and any other value is used as a drawable resource id.
        if(!TextUtils.isEmpty(imageUrl)){
            umImage = new UMImage(activity,imageUrl);
        }else if(defaultImageRes == -1){
            umImage = new UMImage(activity,url);
        }else{
            umImage = new UMImage(activity,defaultImageRes);
        }

        umImage.compressStyle = UMImage.CompressStyle.SCALE;
        UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle(title);
        umWeb.setThumb(umImage);
        umWeb.setDescription(description);
        // With no title, only the image is shared and the link card is dropped. With a title, the
        // card carries the title, thumbnail and description.
        if(TextUtils.isEmpty(title)){
            shareAction.withMedia(umImage);
        }else{
            shareAction.withMedia(umWeb);
        }

        // The description is also sent as plain text beside the media.
        shareAction.withText(description);
        shareAction.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE);
        shareAction.setCallback(listener);
        shareAction.open();
    }
    /**
     * 分享图片
     *
     * @param activity 当前activity
     * @param imageUrl base64或者网络图片链接
     */
    public void shareImage(Activity activity, String imageUrl,UMShareListener listener) {
        Logger.i(UMengShareReceiver.class.getSimpleName() + ", shareImage imageUrl=" + imageUrl);

        // URLUtil.isValidUrl decides between the network path and the base64 path.
        if (URLUtil.isValidUrl(imageUrl)) {
            shareImageUrl(activity, imageUrl,listener);
        } else {
            if(TextUtils.isEmpty(imageUrl)){
                return;
            }
            // Expects "prefix,payload" and takes the text after the first comma as base64. Input
            // with no comma returns without sharing, and malformed base64 makes Base64.decode
            // throw IllegalArgumentException.
            String[] strings = imageUrl.split(",");
            if(strings.length<2){
                return;
            }
            imageUrl = strings[1];
            Logger.i(UMengShareReceiver.class.getSimpleName() + ", shareImage base64=" + imageUrl);
            byte[] bytes = Base64.decode(imageUrl, Base64.DEFAULT);
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            shareImageBitmap(activity, bytes,listener);
        }
    }

    private void shareImageUrl(final Activity activity, String imageUrl,UMShareListener listener) {
        if(activity == null){
            return;
        }
        if (!TextUtils.isEmpty(imageUrl)) {//分享网络图片
            ShareAction shareAction = new ShareAction(activity);
            UMImage umImage = new UMImage(activity, imageUrl);
            umImage.compressStyle = UMImage.CompressStyle.SCALE;
            shareAction.withMedia(umImage);
            shareAction.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
            // The caller's listener gets the share result; shareImageBitmap sets it the same way.
            shareAction.setCallback(listener);
            shareAction.open();
        }
    }

    private void shareImageBitmap(final Activity activity, byte[] bytes,UMShareListener listener) {
        if(activity == null){
            return;
        }
        if (bytes != null) {
            ShareAction shareAction = new ShareAction(activity);
            UMImage umImage = new UMImage(activity, bytes);
            umImage.compressStyle = UMImage.CompressStyle.SCALE;
            shareAction.withMedia(umImage);
            shareAction.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
            shareAction.setCallback(listener);
            shareAction.open();
        }
    }
}
