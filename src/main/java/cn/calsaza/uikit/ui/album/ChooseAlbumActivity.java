/*
 * Shows a chooser that returns a picked or captured image or video to the caller as the activity
 * result for request 995. One of the open methods puts the file type in the intent extras, and
 * onCreate reads it back with image as the default. The three tiles then start the gallery
 * (request 999), the file picker (996) or, after the camera permission check in the dispatcher, a
 * capture (998). onActivityResult forwards the chosen result and finishes; for a capture it builds
 * a URI from mCapturePath, which onSaveInstanceState keeps across recreation. refreshText replaces
 * the labels and the camera hint from the multi-language JSON when it holds a site config.
 */
package cn.calsaza.uikit.ui.album;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.util.ChooseAlbumHelper;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import com.google.gson.Gson;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 选择图片或者视频Activity
 */
@SuppressWarnings("WeakerAccess")
@RuntimePermissions
public class ChooseAlbumActivity extends HNBaseActivity {
    private final String TAG = ChooseAlbumActivity.class.getSimpleName();
    /**
     * 打开的文件类型
     */
    private static final String EXTRA_FILE_TYPE = "cn.calsaza.nativeui.album.ChooseAlbumActivity.fileType";
    /**
     * 拍摄文件路径，系统重建界面时保存
     */
    private static final String STATE_CAPTURE_PATH = "cn.calsaza.nativeui.album.ChooseAlbumActivity.capturePath";
    /**
     * 打开文件类型分别为图片、视频
     */
    public static final int TYPE_IMAGE = 0x01, TYPE_VIDEO = 0x02;

    /**
     * 打开文件类型
     */
    @IntDef({TYPE_IMAGE, TYPE_VIDEO})
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Retention(RetentionPolicy.SOURCE)
    public @interface FileType {}

    /**
     * Either TYPE_IMAGE or TYPE_VIDEO, set once in onCreate; it picks which helper each tile
     * calls, and with any other value the tiles do nothing.
     */
    private int mFileType;
    /**
     * Filled by the capture helper's callback before the camera opens, kept in the saved state
     * while the camera app is open, and read back in onActivityResult for request 998. It stays
     * empty until a capture has been started.
     */
    private String mCapturePath = "";

    private TextView chooseAlbumStyleTextTV;
    private TextView albumTextTV;
    private TextView captureTextTV;
    private TextView fileTextTV;
    /**
     * Text for the permission dialog; it starts as the string resource and refreshText replaces it
     * when a site config is present.
     */
    private String mCameraPermissionHintModel;

    /**
     * 打开一个Activity用于从相册中选择图片或者视频
     *
     * @param activity 来源Activity
     * @param fileType 选择文件类型，图片或者视频
     */
    public static void open(Activity activity, @FileType int fileType) {
        // Returns silently for a null or destroyed activity, so no chooser opens and no result
        // comes back.
        if (null == activity || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, ChooseAlbumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_FILE_TYPE, fileType);
        intent.putExtras(bundle);
        // The caller gets the final picked or captured result under request code 995.
        activity.startActivityForResult(intent, 995);
    }

    /**
     * 打开一个Activity用于从相册中选择图片或者视频
     *
     * @param fragment 来源fragment
     * @param fileType 选择文件类型，图片或者视频
     */
    public static void open(Fragment fragment, @FileType int fileType) {
        // A fragment without an activity, or with a destroyed one, cannot start the chooser, so
        // nothing happens.
        if (null == fragment || null == fragment.getActivity() || fragment.getActivity().isDestroyed()) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), ChooseAlbumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_FILE_TYPE, fileType);
        intent.putExtras(bundle);
        // Starting from the fragment sends the result to the fragment's onActivityResult rather
        // than to the host activity's.
        fragment.startActivityForResult(intent, 995);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_album);

        mCameraPermissionHintModel = getString(R.string.permission_hint_camera);
        // Restores the path of a capture in progress; without it, a recreation while the camera
        // app is open would leave no file to return.
        if (null != savedInstanceState) {
            mCapturePath = savedInstanceState.getString(STATE_CAPTURE_PATH, "");
        }

        Intent intent = getIntent();
        if (null != intent) {
            // get which file extra
            Bundle bundle = intent.getExtras();
            // A missing bundle or a missing key falls back to TYPE_IMAGE.
            mFileType = null != bundle ? bundle.getInt(EXTRA_FILE_TYPE, TYPE_IMAGE) : TYPE_IMAGE;
        } else {
            mFileType = TYPE_IMAGE;
        }

        // initView must run before refreshText, which writes to the text views it looks up.
        initView();
        refreshText();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        chooseAlbumStyleTextTV = findViewById(R.id.tv_text_choose_album_style);
        albumTextTV = findViewById(R.id.tv_text_album);
        captureTextTV = findViewById(R.id.tv_text_capture);
        fileTextTV = findViewById(R.id.tv_text_file);
        // 选择相册
        FrameLayout chooseAlbum = findViewById(R.id.layout_choose_album);
        // A gallery pick uses request 999, and onActivityResult forwards its result unchanged.
        chooseAlbum.setOnClickListener(view -> {
            Logger.i(TAG + ", chooseAlbum fileType=" + mFileType);
            switch (mFileType) {
                case TYPE_IMAGE:
                    // 打开选择图片界面
                    ChooseAlbumHelper.openAlbumImage(ChooseAlbumActivity.this, 999);
                    break;
                case TYPE_VIDEO:
                    // 打开选择视频界面
                    ChooseAlbumHelper.openAlbumVideo(ChooseAlbumActivity.this, 999);
                    break;
                default:
                    break;
            }
        });
        // 直接拍照获取图片或者拍摄视频获取
        FrameLayout choosePhotoCapture = findViewById(R.id.layout_choose_photo_capture);
        // The capture tile goes through the dispatcher, which calls requestCameraPermission at
        // once when CAMERA is already granted and otherwise asks the system first.
        choosePhotoCapture.setOnClickListener(view -> ChooseAlbumActivityPermissionsDispatcher.requestCameraPermissionWithPermissionCheck(ChooseAlbumActivity.this));
        // 选择文件
        FrameLayout chooseFile = findViewById(R.id.layout_choose_file);
        // A file pick uses request 996 and is forwarded the same way as 999.
        chooseFile.setOnClickListener(view -> {
            switch (mFileType) {
                case TYPE_IMAGE:
                    // 打开选择图片界面
                    ChooseAlbumHelper.openFileImage(ChooseAlbumActivity.this, 996);
                    break;
                case TYPE_VIDEO:
                    // 打开选择视频界面
                    ChooseAlbumHelper.openFileVideo(ChooseAlbumActivity.this, 996);
                    break;
                default:
                    break;
            }
        });
        LinearLayout rootLayout = findViewById(R.id.layout_root);
        // Tapping the root layout ends the chooser with RESULT_CANCELED and no data.
        rootLayout.setOnClickListener(view -> {
            setResult(RESULT_CANCELED, null);
            finish();
        });
    }

    /**
     * 刷新需要多语言的控件文字
     */
    public void refreshText() {
        // If the JSON gives no object or no site config, the views keep their layout text and the
        // hint keeps its resource string.
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp multiLanguage = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfig = null == multiLanguage ? null : multiLanguage.getSiteConfig();
        if (null == textSiteConfig) {
            return;
        }
        // 选择文件样式
        chooseAlbumStyleTextTV.setText(textSiteConfig.getTextChooseAlbumStyle());
        // 选择相册
        albumTextTV.setText(textSiteConfig.getTextAlbum());
        // 拍照获取
        captureTextTV.setText(textSiteConfig.getTextCapture());
        // 选择文件
        fileTextTV.setText(textSiteConfig.getTextFile());
        // 申请相机权限时提示文字
        mCameraPermissionHintModel = textSiteConfig.getTextCameraPermission();
    }

    /**
     * The dispatcher calls this only once CAMERA is granted. The helper's callback stores the
     * target file path so that onActivityResult can turn it into a URI.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void requestCameraPermission() {
        switch (mFileType) {
            case ChooseAlbumActivity.TYPE_IMAGE:
                // 打开拍照界面
                ChooseAlbumHelper.openPhotoCapture(ChooseAlbumActivity.this, 998, capturePath -> mCapturePath = capturePath);
                break;
            case ChooseAlbumActivity.TYPE_VIDEO:
                // 打开视频拍摄界面
                ChooseAlbumHelper.openVideoCapture(ChooseAlbumActivity.this, 998, capturePath -> mCapturePath = capturePath);
                break;
            default:
                break;
        }
    }

    /**
     * Called when CAMERA is refused but the system would still show its prompt again; it shows the
     * same dialog as the never-ask-again case.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showCameraPermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mCameraPermissionHintModel);
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showCameraPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mCameraPermissionHintModel);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the answer to the dispatcher, which checks its own request code and calls the
        // capture, denied or never-ask-again method.
        ChooseAlbumActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when empty, so a restore always reads back the current value.
        outState.putString(STATE_CAPTURE_PATH, mCapturePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 999:
            case 996:
                // Gallery and file results, cancellations included, go back to the caller
                // unchanged.
                setResult(resultCode, data);
                finish();
                break;
            case 998:
                // 需要拍照或者录视频后解决路径问题
                if (Activity.RESULT_OK != resultCode) {
                    // 拍摄失败
                    setResult(resultCode, data);
                    // Must return here, because the code below assumes the capture succeeded.
                    finish();
                    return;
                }
                // With no recorded path there is nothing to return, so the result stays unset and
                // the activity stays open.
                if (TextUtils.isEmpty(mCapturePath)) {
                    return;
                }
                Uri uri;
                // From API 24 (N), the result is a content URI from the app's FileProvider, whose
                // authority is the package name plus ".fileprovider"; older versions get a plain
                // file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(ChooseAlbumActivity.this, getPackageName() + ".fileprovider", new File(mCapturePath));
                } else {
                    uri = Uri.fromFile(new File(mCapturePath));
                }
                // A new intent carries only the URI and replaces whatever the camera returned in
                // data.
                Intent captureData = new Intent();
                captureData.setData(uri);
                setResult(resultCode, captureData);
                finish();
                break;
            default:
                break;
        }
    }
}
