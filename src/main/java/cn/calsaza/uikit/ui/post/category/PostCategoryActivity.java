/*
 * Lists post categories in two levels fetched from the server and reports the one the user picks.
 * onCreate wires the views, sets the title from the multi-language config, then fetches the first
 * level. Success fills categoryList and starts one second-level request per entry, and each of
 * those fills its entry's lower list. The shared counter mAnsweredRequestCount holds back the
 * single adapter refresh and the progress-bar hide until every second-level request has answered.
 * Picking a category closes the activity and posts it as an EventOnSelectPostCategory.
 */
package cn.calsaza.uikit.ui.post.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.CategoryResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.common.event.EventOnSelectPostCategory;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PostCategoryActivity extends HNBaseActivity {

    final private String TAG = PostCategoryActivity.class.getSimpleName();

    private TextView mPostCategoryTextTV;
    private ProgressBar mCategoryPB;

    private Context mContext;
    private FirstCategoryAdapter mFirstCategoryAdapter;
    private final List<PostCategory> categoryList = new ArrayList<>();
    /**
     * Counts answered second-level requests, failed ones too; the list is shown when it equals the
     * number of first-level categories.
     */
    private int mAnsweredRequestCount = 0;

    private HNClientFactory clientFactory = new HNClientFactory();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_category);
        mContext = this;
        initView();
        // refreshText needs mPostCategoryTextTV, so it must follow initView; initData likewise
        // needs the adapter and progress bar that initView sets up.
        refreshText();
        initData();
    }

    public static void open(Activity activity) {
        Intent intent = new Intent(activity, PostCategoryActivity.class);
        activity.startActivity(intent);
    }

    private void initView() {
        LinearLayout layoutRoot = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the content below the status bar.
        layoutRoot.setPadding(0, super.getStatusBarHeight(), 0, 0);
        mPostCategoryTextTV = findViewById(R.id.tv_text_post_category);

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });
        RecyclerView categoryRV = findViewById(R.id.recycler_post_category);
        categoryRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        categoryRV.setLayoutManager(new LinearLayoutManager(this));
        mFirstCategoryAdapter = new FirstCategoryAdapter(mContext);
        categoryRV.setAdapter(mFirstCategoryAdapter);
        // A null selection is ignored; otherwise the screen finishes and then posts the chosen
        // category, both in the same call.
        mFirstCategoryAdapter.setOnSelectCategoryListener(postCategory -> {
            if (null == postCategory) {
                return;
            }
            finish();
            EventBus.getDefault().post(new EventOnSelectPostCategory(postCategory));
        });
        mCategoryPB = findViewById(R.id.pb_category);
    }

    private void initData() {
        mCategoryPB.setVisibility(View.VISIBLE);
        // The progress bar stays visible until one of three things happens: the first-level
        // request fails, the first-level list comes back empty, or every second-level request has
        // answered.
        clientFactory.getPostFirstCategoryList(new HNCallback<List<CategoryResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                // On failure the progress bar is hidden and the list stays empty.
                mCategoryPB.setVisibility(View.GONE);
                Log.e(TAG, "getPostFirstCategoryList failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(List<CategoryResp> categoryRespList) {
                // Each first-level entry starts unselected and has no lower list until its
                // second-level request succeeds.
                for (CategoryResp categoryResp : categoryRespList) {
                    PostCategory postCategory = new PostCategory();
                    postCategory.setSelect(false);
                    postCategory.setCategoryId(categoryResp.getCategoryId());
                    postCategory.setCategoryName(categoryResp.getTypeName());
                    categoryList.add(postCategory);
                }
                loadAllLowerCategoryList();
            }
        });
    }

    private void refreshText() {
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        // Gson returns null for a null or empty JSON string. A null result or a missing site
        // config leaves the title text as the layout set it, and a null label inside the config
        // sets the title to an empty string.
        MultiLanguageTextResp multiLanguageTextBean = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfigResp = null == multiLanguageTextBean ? null : multiLanguageTextBean.getSiteConfig();
        if (null == textSiteConfigResp) {
            return;
        }
        mPostCategoryTextTV.setText(textSiteConfigResp.getTextPostCategory() == null ? "" : textSiteConfigResp.getTextPostCategory());
    }

    /**
     * Called only from the first-level success handler, after categoryList is filled.
     */
    private void loadAllLowerCategoryList() {
        // With an empty first-level list no request is made, so the empty list is done at once.
        if (categoryList.isEmpty()) {
            mCategoryPB.setVisibility(View.GONE);
        }
        // One request per first-level category; completion is detected by counting answers, not by
        // reaching the last index.
        for (int j = 0; j < categoryList.size(); j++) {

            PostCategory postCategory = categoryList.get(j);
            int categoryId = postCategory.getCategoryId();
            // Each callback captures its own postCategory, so a reply fills the right entry
            // whatever order the replies come in.
            clientFactory.getPostSecondCategoryList(categoryId, new HNCallback<List<CategoryResp>, HNError>() {
                @Override
                public void onFail(HNError error) {
                    // A failed request counts as answered, so the list still shows, this
                    // category without its second level.
                    mAnsweredRequestCount++;
                    // Example: with three first-level categories, two successes and one failure
                    // bring the count to 3, which equals the list size, so the list is shown once.
                    if (mAnsweredRequestCount == categoryList.size()) {
                        mFirstCategoryAdapter.refresh(categoryList);
                        mCategoryPB.setVisibility(View.GONE);
                    }
                    Logger.i(TAG + ", get second category list failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                }

                @Override
                public void onSuccess(List<CategoryResp> categoryRespList) {

                    List<PostCategory> lowerCategoryList = new ArrayList<>();
                    for (CategoryResp categoryResp : categoryRespList) {
                        PostCategory lowerPostCategory = new PostCategory();
                        lowerPostCategory.setSelect(false);
                        lowerPostCategory.setCategoryId(categoryResp.getCategoryId());
                        lowerPostCategory.setCategoryName(categoryResp.getTypeName());
                        lowerCategoryList.add(lowerPostCategory);
                    }
                    // The lower list is attached before the count rises, so the final refresh
                    // already includes it.
                    postCategory.setLowerCategoryList(lowerCategoryList);
                    mAnsweredRequestCount++;
                    if (mAnsweredRequestCount == categoryList.size()) {
                        mFirstCategoryAdapter.refresh(categoryList);
                        mCategoryPB.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

}
