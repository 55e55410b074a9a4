/*
 * Queries MediaStore for external videos, newest added first, shows them as a plain list and
 * returns the tapped one to the caller. open starts the screen for a result with request code 109.
 * A tap sends the chosen Album back under EXTRA_SELECT_VIDEO with RESULT_OK, while the back button
 * finishes without setting a result.
 */
package cn.calsaza.uikit.ui.post.video;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's videos, newest first; a pick is returned (request 109) as an Album under
 * EXTRA_SELECT_VIDEO.
 */
public class SelectVideoActivity extends HNBaseActivity {
    public static final String EXTRA_SELECT_VIDEO = "cn.calsaza.nativeui.post.video.selectVideo";
    private static final int REQUEST_SELECT_VIDEO = 109;

    public static void open(Activity activity) {
        // A null or destroyed activity is skipped silently, so the caller then receives no result
        // at all.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, SelectVideoActivity.class), REQUEST_SELECT_VIDEO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video);
        findViewById(R.id.layout_root).setPadding(0, getStatusBarHeight(), 0, 0);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.select_video);

        List<Album> videos = queryVideos();
        ListView videoList = findViewById(R.id.list_video);
        // With no videos the list stays empty and tv_empty is shown in its place.
        videoList.setEmptyView(findViewById(R.id.tv_empty));
        // simple_list_item_1 shows each Album's toString, which is its display name.
        videoList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, videos));
        videoList.setOnItemClickListener((parent, view, position, id) -> {
            // videos is the same list the adapter holds, so position indexes it directly.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_SELECT_VIDEO, videos.get(position)));
            finish();
        });
    }

    private List<Album> queryVideos() {
        List<Album> videos = new ArrayList<>();
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION};
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            // query may return null. The null check then yields an empty list, and
            // try-with-resources closes the cursor only when there is one.
            while (cursor != null && cursor.moveToNext()) {
                // Indexes 0, 1 and 2 follow the order of the columns array: path, display name,
                // duration.
                videos.add(new Album(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
        }
        return videos;
    }
}
