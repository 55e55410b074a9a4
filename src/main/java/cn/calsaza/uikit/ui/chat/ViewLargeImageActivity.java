/*
 * Shows one image full screen. open puts the path into the extras, and onCreate parses it as a Uri
 * and loads it through GlideUtils into the image view. Tapping either the image or the window
 * background goes back.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;

public class ViewLargeImageActivity extends BaseActivity{

    private static final String EXTRA_IMAGE_PATH = "cn.calsaza.uikit.ui.chat.ViewLargeImageActivity.imagePath";

    private String mImageUrl;

    public static void open(Activity activity, String imagePath) {
        // Returns without navigating when the caller is null or already destroyed.
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        Intent intent = new Intent(activity, ViewLargeImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_IMAGE_PATH, imagePath);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void registerStores() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Falls back to an empty string when the intent, its extras or the path are absent, since
        // Uri.parse rejects null.
        mImageUrl = intent == null ? "" : intent.getExtras() == null ? "" : intent.getExtras().getString(EXTRA_IMAGE_PATH, "");
        setContentView(R.layout.dialog_fragment_view_large_image);
        ImageView imageView = getView(R.id.iv_large_image);
        GlideUtils.load(this, Uri.parse(mImageUrl), imageView);

        // Both the image and the decor view handle taps, so a tap anywhere on the screen closes
        // it.
        imageView.setOnClickListener(v -> onBackPressed());
        getWindow().getDecorView().setOnClickListener(v -> onBackPressed());
    }
}
