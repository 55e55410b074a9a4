/*
 * Shows a save/cancel sheet for one image, given either as a URL or as Base64 data. open stores
 * that data in the default shared preferences and then starts the activity with request code 110,
 * and onCreate reads it back from the same key. Save chooses an online download or a Base64 save
 * by whether the data is a valid URL, then finishes; cancel returns CODE_CANCEL. refreshText swaps
 * in the labels and the saved-to-album toast from the multi-language config when one is present.
 */
package cn.calsaza.uikit.ui.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.URLUtil;

/**
 * 保存Bitmap的弹出框
 */

@SuppressWarnings({"WeakerAccess", "unused"})
public class SaveImageActivity extends HNBaseActivity {
    // Result code set by the cancel button; open uses the same number, 110, as its request code.
    public static final int CODE_CANCEL = 110;
    /**
     * 图片数据
     */
    private static final String PREF_IMAGE_DATA = "cn.calsaza.nativeui.album.SaveImageActivity.imageData";
    private String mImageData = "";

    private TextView mCancelTV;
    private TextView mSaveImageTV;

    // Toast text passed to the save helpers; it is the string resource unless refreshText replaces
    // it.
    private String mToastSaveToAlbumModel;

    /**
     * 打开一个Activity用于保存图片,
     * 在调用{@code startActivityForResult()}方法前先通过{@link #saveImageData(Activity, String)}保存图片数据
     *
     * @param activity 来源Activity
     * @param imageData 图片数据
     */
    public static void open(@NonNull Activity activity, String imageData) {
        if (activity.isDestroyed()) {
            return;
        }

        Intent intent = new Intent(activity, SaveImageActivity.class);

        // The data is written before the activity starts so that onCreate finds it; it goes
        // through preferences, not the intent extras.
        saveImageData(activity, imageData);

        activity.startActivityForResult(intent, 110);
    }

    /**
     * 打开一个Activity用于保存图片,
     * 在调用{@code startActivityForResult()}方法前先通过{@link #saveImageData(Activity, String)}保存图片数据
     *
     * @param fragment 来源fragment
     * @param imageData 图片数据
     */
    public static void open(Fragment fragment, String imageData) {
        if (null == fragment || null == fragment.getActivity() || fragment.getActivity().isDestroyed()) {
            return;
        }

        Intent intent = new Intent(fragment.getActivity(), SaveImageActivity.class);

        saveImageData(fragment.getActivity(), imageData);

        fragment.startActivityForResult(intent, 110);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_album);

        mToastSaveToAlbumModel = getString(R.string.toast_save_to_album);

        // Reads the single stored value, which is whatever the latest open call wrote.
        mImageData = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(PREF_IMAGE_DATA, "");

        initView();
        refreshText();
    }

    /**
     * 将图片或者视频数据保存
     *
     * @param activity 来源Activity
     * @param imageData 图片数据
     */
    private static void saveImageData(Activity activity, String imageData) {
        // commit writes synchronously, so the value is stored before open starts the activity;
        // each call overwrites the previous data under the same key.
        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext())
                .edit()
                .putString(PREF_IMAGE_DATA, imageData)
                .commit();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mSaveImageTV = findViewById(R.id.tv_save_image);
        // 保存照片点击事件
        mSaveImageTV.setOnClickListener(view -> {
            // Anything URLUtil does not accept as a URL is treated as Base64 image data.
            if (!URLUtil.isValidUrl(mImageData)) {
                CommonUtil.saveBase64Bitmap(SaveImageActivity.this, mImageData, mToastSaveToAlbumModel);
            } else {
                CommonUtil.saveOnlineBitmap(SaveImageActivity.this, mImageData, mToastSaveToAlbumModel);
            }
            // Finishes right after starting the save, without setting a result.
            finish();
        });

        mCancelTV = findViewById(R.id.tv_cancel);
        // 取消
        mCancelTV.setOnClickListener(view -> {
            // Cancel is the only path that sets CODE_CANCEL.
            setResult(SaveImageActivity.CODE_CANCEL);
            finish();
        });
    }

    public void refreshText() {
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp multiLanguage = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfig = null == multiLanguage ? null : multiLanguage.getSiteConfig();
        // Without a site config, the layout labels and the resource toast text stay in place.
        if (null == textSiteConfig) {
            return;
        }
        // 保存图片到相册提示文字
        mToastSaveToAlbumModel = textSiteConfig.getTextHasSaveImageToAlbum();
        // 取消按钮
        mCancelTV.setText(textSiteConfig.getTextCancel());
        // 保存按钮
        mSaveImageTV.setText(textSiteConfig.getTextSaveImage());
    }
}
