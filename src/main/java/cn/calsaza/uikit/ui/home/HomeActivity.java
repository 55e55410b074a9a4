package cn.calsaza.uikit.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.business.API;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.uikit.common.helper.SkinHelper;

/**
 * The app's home: the launcher, and the page a module's home-nav code opens.
 */
public class HomeActivity extends AppCompatActivity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_SKIN = "skin";

    public static void open(Activity activity, String url, String skin) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SKIN, skin);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        String skin = getIntent().getStringExtra(EXTRA_SKIN);
        if (TextUtils.isEmpty(skin)) {
            skin = SkinHelper.getSKinConfig(getApplicationContext());
        }
        findViewById(R.id.tv_title).setBackgroundColor(Color.parseColor(skin));
        TextView urlTV = findViewById(R.id.tv_home_url);
        urlTV.setText(getHomeUrl());
    }

    /**
     * The url it was opened with, else the site's android home page, else the site itself.
     */
    private String getHomeUrl() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            url = AccountUtils.getAppConfigs(getApplicationContext()).getAndroidIndex();
        }
        return TextUtils.isEmpty(url) ? API.getInstance().getBaseUrl() : url;
    }
}
