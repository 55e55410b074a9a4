package cn.calsaza.uikit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.uikit.base.BaseActivity;

/**
 * The native home of one module, by its code.
 */
public class ModuleHomeActivity extends BaseActivity {
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_URL = "url";

    public static void open(Activity activity, String name, String code, String url) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, ModuleHomeActivity.class);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_home);
        getView(R.id.layout_root).setPadding(0, getStatusBarHeight(), 0, 0);
        getView(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        ((TextView) getView(R.id.tv_title)).setText(getIntent().getStringExtra(EXTRA_NAME));
    }

    @Override
    protected void registerStores() {
    }
}
