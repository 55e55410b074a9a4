package cn.calsaza.uikit.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.command.PushBindCommand;
import cn.calsaza.function.command.PushOffCommand;
import cn.calsaza.function.command.PushOnCommand;
import cn.calsaza.function.command.PushUnBindCommand;
import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.receiver.PushBindReceiver;
import cn.calsaza.function.receiver.PushOffReceiver;
import cn.calsaza.function.receiver.PushOnReceiver;
import cn.calsaza.function.receiver.PushUnBindReceiver;
import cn.calsaza.function.receiver.UMengInitReceiver;
import cn.calsaza.function.receiver.UMengShareReceiver;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.CookieRealmHelper;
import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.kumanIM.KMUserInfo;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.event.EventOnSelectPostCategory;
import cn.calsaza.uikit.common.helper.SkinHelper;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.ModuleHomeActivity;
import cn.calsaza.uikit.ui.album.ChooseAlbumActivity;
import cn.calsaza.uikit.ui.chat.KumanChatActivity;
import cn.calsaza.uikit.ui.chat.RongChatActivity;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.news.NewsHomeActivity;
import cn.calsaza.uikit.ui.post.RecordDialogFragment;
import cn.calsaza.uikit.ui.post.category.PostCategory;
import cn.calsaza.uikit.ui.post.category.PostCategoryActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imlib.model.UserInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The one JavaScript interface object of the web screens (LoadActivity, PageLoadFragment), added
 * to their WebView as {@code window.app}. A page calls its methods with the name of a global
 * function; the result goes back as {@code window.<callback>(<json>)}.
 */
public class WebBridge {
    public static final String NAME = "app";
    /**
     * The permission-gated features, as a page names them.
     */
    public static final String CAMERA = "camera", LIVE = "live", LOCATION = "location", RECORD = "record",
            SCAN = "scan", SEND_MSG = "sendMsg", WRITE_STORAGE = "writeStorage";
    /**
     * Every key handed to the push commands and the share setup carries this prefix.
     */
    private static final String KEY_PREFIX = "cn.calsaza.business.Constant.";

    /**
     * What the host screen does for the bridge.
     */
    public interface Host {
        /**
         * Runs the dispatcher's check of the feature; false when the host has no such feature.
         */
        boolean checkPermission(String feature);

        void openChooseAlbum(@ChooseAlbumActivity.FileType int fileType);

        void openSaveImage(String imageData);
    }

    private final Activity mActivity;
    private final WebView mWebView;
    private final Host mHost;
    private final Gson mGson = new Gson();
    /**
     * The page's callback for each feature asked for and not yet answered.
     */
    private final Map<String, String> mCallbacks = new HashMap<>();
    private ValueCallback<Uri[]> mFilePathCallback;
    private int mFileType;
    private volatile String mImageData;
    private String mPostCategoryCallback;
    /**
     * The bridge whose page opened the category screen last: the one a pick answers.
     */
    private static WeakReference<WebBridge> sPostCategoryPage = new WeakReference<>(null);

    /**
     * Sets up the WebView (JavaScript, the file input, the page title into titleTV if given) and
     * adds this object to it.
     */
    public WebBridge(Activity activity, WebView webView, Host host, TextView titleTV) {
        mActivity = activity;
        mWebView = webView;
        mHost = host;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleTV != null) {
                    titleTV.setText(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                // Answers any earlier, still-open chooser with no file before taking the new
                // callback.
                chooseFile(null);
                mFilePathCallback = filePathCallback;
                mFileType = ChooseAlbumActivity.TYPE_IMAGE;
                // Any accepted type starting with "video" makes this a video pick. Otherwise it is
                // an image pick.
                for (String type : params.getAcceptTypes()) {
                    if (type.startsWith("video")) {
                        mFileType = ChooseAlbumActivity.TYPE_VIDEO;
                    }
                }
                // The chooser can take photos and videos, so it opens once the camera group is granted.
                mHost.checkPermission(CAMERA);
                return true;
            }
        });
        webView.addJavascriptInterface(this, NAME);
    }

    /*****************************************permissions****************************************/

    /**
     * Asks for a feature's permissions; the callback gets {"feature":..,"granted":true|false}.
     */
    @JavascriptInterface
    public void requestPermission(String feature, String callback) {
        // JavascriptInterface methods run on a WebView thread, so the map and host are used only
        // on the UI thread.
        mActivity.runOnUiThread(() -> {
            // The callback is stored before the check, because a grant can answer straight away
            // and that removes it. A repeated request for a feature replaces its waiting callback.
            mCallbacks.put(feature, callback);
            if (!mHost.checkPermission(feature)) {
                answerPermission(feature, false);
            }
        });
    }

    /**
     * The host's request...Permission(): runs what waits for the feature, and tells the page.
     */
    public void onGranted(String feature) {
        // Opens the album only if a page's file input is waiting.
        if (CAMERA.equals(feature) && mFilePathCallback != null) {
            mHost.openChooseAlbum(mFileType);
        }
        if (WRITE_STORAGE.equals(feature) && mImageData != null) {
            mHost.openSaveImage(mImageData);
            // Cleared so a later storage grant does not save the same image again.
            mImageData = null;
        }
        answerPermission(feature, true);
    }

    /**
     * The host's show...Denied() / show...NeverAskAgain(): the site's permission hint, and the
     * page is told.
     */
    public void onDenied(String feature) {
        PermissionHelper.showPermissionDialog(mActivity, permissionHint(feature));
        if (CAMERA.equals(feature)) {
            // The waiting file input gets no file rather than being left open.
            chooseFile(null);
        }
        if (WRITE_STORAGE.equals(feature)) {
            mImageData = null;
        }
        answerPermission(feature, false);
    }

    private void answerPermission(String feature, boolean granted) {
        // A LinkedHashMap keeps the JSON keys in order: feature, then granted.
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("feature", feature);
        result.put("granted", granted);
        // Removed, so each request is answered once. A second answer finds no callback and sends
        // nothing.
        answer(mCallbacks.remove(feature), result);
    }

    private String permissionHint(String feature) {
        MultiLanguageTextResp multiLanguage = mGson.fromJson(MultiLanguageUtils.getMultiLanguageJson(mActivity.getApplicationContext()), MultiLanguageTextResp.class);
        // Uses the site's texts when the multi-language JSON parses and has a site config.
        // Otherwise it uses the app's strings.
        TextSiteConfigResp config = null == multiLanguage ? null : multiLanguage.getSiteConfig();
        switch (feature) {
            case LOCATION:
                return null == config ? mActivity.getString(R.string.permission_hint_location) : config.getTextLocationPermission();
            case RECORD:
                return null == config ? mActivity.getString(R.string.permission_hint_record) : config.getTextRecordPermisson();
            case WRITE_STORAGE:
                return null == config ? mActivity.getString(R.string.permission_hint_write_storage) : config.getTextWriteStoragePermission();
            case SEND_MSG:
                // This hint always comes from the app's strings.
                return mActivity.getString(R.string.permission_hint_send_msg);
            default:
                // camera, live and scan all need the camera
                return null == config ? mActivity.getString(R.string.permission_hint_camera) : config.getTextCameraPermission();
        }
    }

    /*****************************************files and images***********************************/

    /**
     * Hands the file chosen in ChooseAlbumActivity (or none) to the page's file input.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 995) {
            // A canceled or empty result sends no file, which ends the input's wait.
            chooseFile(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
        }
    }

    private void chooseFile(Uri uri) {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            // Cleared so the same callback is never answered twice.
            mFilePathCallback = null;
        }
    }

    /**
     * Offers to save an image (a url or base64 data) once storage may be written; the callback
     * gets the permission result.
     */
    @JavascriptInterface
    public void saveImage(String imageData, String callback) {
        // Volatile because it is written here on the WebView thread and read on the UI thread in
        // onGranted. A second call before the answer replaces the image.
        mImageData = imageData;
        requestPermission(WRITE_STORAGE, callback);
    }

    /*****************************************push and share*************************************/

    @JavascriptInterface
    public void bindPush(String userId, String callback) {
        runCommand(new PushBindCommand(new PushBindReceiver()), userId, callback);
    }

    @JavascriptInterface
    public void unbindPush(String userId, String callback) {
        runCommand(new PushUnBindCommand(new PushUnBindReceiver()), userId, callback);
    }

    @JavascriptInterface
    public void turnOnPush(String callback) {
        runCommand(new PushOnCommand(new PushOnReceiver()), null, callback);
    }

    @JavascriptInterface
    public void turnOffPush(String callback) {
        runCommand(new PushOffCommand(new PushOffReceiver()), null, callback);
    }

    private void runCommand(Command<Object, ?> command, String userId, String callback) {
        mActivity.runOnUiThread(() -> {
            Map<String, Object> params = new HashMap<>();
            params.put(KEY_PREFIX + "activity", mActivity);
            // Null for turnOnPush and turnOffPush, which take no user.
            params.put(KEY_PREFIX + "userId", userId);
            command.execute(params, result -> answer(callback, result));
        });
    }

    /**
     * Sets the share platforms' keys from a JSON object such as {"wxAppId":..,"wxAppSecret":..,
     * "qqAppId":..,"qqAppSecret":..,"weiboAppId":..,"weiboAppSecret":..}; the callback gets true.
     */
    @JavascriptInterface
    public void initShare(String keysJson, String callback) {
        Map<String, String> keys = mGson.fromJson(keysJson, new TypeToken<Map<String, String>>() {
        }.getType());
        Map<String, String> map = new HashMap<>();
        // JSON null leaves the map empty. Each key is given the prefix, e.g. "wxAppId" becomes
        // KEY_PREFIX + "wxAppId".
        if (keys != null) {
            for (Map.Entry<String, String> entry : keys.entrySet()) {
                map.put(KEY_PREFIX + entry.getKey(), entry.getValue());
            }
        }
        mActivity.runOnUiThread(() -> {
            new UMengInitReceiver().init(mActivity, map);
            answer(callback, true);
        });
    }

    /**
     * Shares a page; with no image url its own url stands for the cover. The callback gets
     * "success", "error" or "cancel".
     */
    @JavascriptInterface
    public void share(String title, String description, String url, String imageUrl, String callback) {
        mActivity.runOnUiThread(() -> new UMengShareReceiver().shareUmeng(mActivity, title, description, url, imageUrl, -1, shareListener(callback)));
    }

    /**
     * Shares an image (a url or base64 data); the callback as for share.
     */
    @JavascriptInterface
    public void shareImage(String imageData, String callback) {
        mActivity.runOnUiThread(() -> new UMengShareReceiver().shareImage(mActivity, imageData, shareListener(callback)));
    }

    private UMShareListener shareListener(String callback) {
        return new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                answer(callback, "success");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                answer(callback, "error");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                answer(callback, "cancel");
            }
        };
    }

    /*****************************************account and city**********************************/

    /**
     * The site's page has signed the user in: the user is kept for the native screens, and the
     * page's cookie for the site with the app's city, else the page's own. The callback gets true.
     */
    @JavascriptInterface
    public void signIn(String userId, String chatToken, String callback) {
        mActivity.runOnUiThread(() -> {
            HNUserInfo user = new HNUserInfo();
            user.setUserId(userId);
            user.setChatToken(chatToken);
            AccountUtils.updateHNUserInfo(user);
            // The cookie is read after the user is stored, and kept with the city worked out from
            // it.
            String cookie = CookieUtils.getCookie();
            CookieRealmHelper.updateHNCookie(cookie, SiteCityUtils.getCityJson(mActivity, cookie));
            answer(callback, true);
        });
    }

    /**
     * The site's page has signed the user out: the user and the login cookie are gone, the
     * city cookie stays. The callback gets true.
     */
    @JavascriptInterface
    public void signOut(String callback) {
        mActivity.runOnUiThread(() -> {
            AccountUtils.clearHNUserInfo();
            CookieRealmHelper.clearUserCookie(mActivity);
            // The city cookie is set again after the cookies are removed, from the stored cookie
            // string, so the city survives the sign-out.
            CookieUtils.removeCookie(mActivity);
            CookieUtils.syncCookieByCity(mActivity, SiteCityUtils.getCityJson(mActivity, CookieUtils.getRealmCookieStr()));
            answer(callback, true);
        });
    }

    /**
     * The app's city: its id and the site's city JSON, kept for the native screens and in the
     * site's cookie. The callback gets true.
     */
    @JavascriptInterface
    public void switchCity(String cityId, String cityJson, String callback) {
        mActivity.runOnUiThread(() -> {
            // The app's city is stored first, then the stored cookie, then the WebView's cookie.
            SiteCityUtils.updateAppCity(mActivity, cityId, cityJson);
            CookieRealmHelper.updateHNCookie(CookieUtils.getRealmCookieStr(), cityJson);
            CookieUtils.syncCookieByCity(mActivity, cityJson);
            answer(callback, true);
        });
    }

    /*****************************************navigation*****************************************/

    /**
     * Opens a module by its code, as BaseActivity's screens do: the home-nav code opens the
     * home, a native module code its native home, any other code its url here.
     */
    @JavascriptInterface
    public void openModule(String name, String code, String url) {
        mActivity.runOnUiThread(() -> {
            // The first matching test wins, so the home-nav code is checked before "article" and
            // the native module codes.
            if (BaseActivity.isHomeNavCode(code)) {
                HomeActivity.open(mActivity, url, SkinHelper.getSkinConfig(mActivity.getApplicationContext()));
            } else if ("article".equals(code)) {
                NewsHomeActivity.open(mActivity, name, false, url);
            } else if (BaseActivity.isOriginModuleCode(code)) {
                ModuleHomeActivity.open(mActivity, name, code, url);
            } else {
                LoadActivity.open(mActivity, url);
            }
        });
    }

    /**
     * Opens PostCategoryActivity; the callback gets the picked {"categoryId":..,"categoryName":..}.
     */
    @JavascriptInterface
    public void choosePostCategory(String callback) {
        mActivity.runOnUiThread(() -> {
            mPostCategoryCallback = callback;
            sPostCategoryPage = new WeakReference<>(this);
            // Registered only once, since EventBus refuses a second registration of the same
            // object.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            PostCategoryActivity.open(mActivity);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectPostCategory(EventOnSelectPostCategory event) {
        // Every registered bridge gets the pick. All of them unregister after it.
        if (sPostCategoryPage.get() != this) {
            // Its page left the screen without a pick; another page's pick ends its wait.
            onDestroy();
            return;
        }
        PostCategory category = event.getPostCategory();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("categoryId", category.getCategoryId());
        result.put("categoryName", category.getCategoryName());
        answer(mPostCategoryCallback, result);
        onDestroy();
    }

    /*****************************************chat*********************************************/

    /**
     * The IM chat of sendUserId (the signed-in user) with replyUserId; the chat screen fetches
     * their names and avatars.
     */
    @JavascriptInterface
    public void chat(String sendUserId, String replyUserId) {
        mActivity.runOnUiThread(() -> KumanChatActivity.open(mActivity,
                new KMUserInfo(sendUserId, "", ""), new KMUserInfo(replyUserId, "", "")));
    }

    /**
     * The dating chat (RongCloud) of sendUserId (the signed-in user) with replyUserId; the chat
     * screen fetches their names and avatars.
     */
    @JavascriptInterface
    public void datingChat(String sendUserId, String replyUserId) {
        mActivity.runOnUiThread(() -> RongChatActivity.open(mActivity,
                new UserInfo(sendUserId, "", null), new UserInfo(replyUserId, "", null)));
    }

    /**
     * The record sheet; a dating voice intro is uploaded once recorded. The page asks for the
     * record permission first.
     */
    @JavascriptInterface
    public void record(boolean isDatingVoiceIntro) {
        // Checked here because the sheet needs a support FragmentManager. Otherwise nothing opens.
        if (!(mActivity instanceof FragmentActivity)) {
            return;
        }
        mActivity.runOnUiThread(() -> RecordDialogFragment.newInstance(isDatingVoiceIntro)
                .show(((FragmentActivity) mActivity).getSupportFragmentManager(), "record"));
    }

    /**
     * The host's view is going: no more answers to wait for.
     */
    public void onDestroy() {
        // Can be called more than once. It unregisters only when registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Calls window.callback(json of result) in the page.
     */
    private void answer(String callback, Object result) {
        // A null or empty callback means the page wants no answer.
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        // The result goes through Gson, so the string "success" arrives as window.cb("success")
        // and a map as a JSON object.
        String script = "window." + callback + "(" + mGson.toJson(result) + ")";
        // Posted to the UI thread, where evaluateJavascript must run.
        mActivity.runOnUiThread(() -> mWebView.evaluateJavascript(script, null));
    }
}
