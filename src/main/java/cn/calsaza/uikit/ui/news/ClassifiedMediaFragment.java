/*
 * Shows the media of one category in a vertical list, loaded page by page for the current city and
 * user. Each row can be followed or unfollowed, or opened in LoadActivity. The category id arrives
 * in the fragment's arguments and is read in onCreate, and initData requests page 1 once the views
 * exist. Replies go through doLoadMoreSuccess or doLoadNewsFail into load, which replaces the list
 * on page 1 and appends later pages. currentPage and isLoadMore are shared with the refresh
 * layout's load-more gesture, which requests the next page only while the server reports more
 * pages. Row clicks from a user id of "0" are ignored.
 */
package cn.calsaza.uikit.ui.news;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.NewsHomeClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.NewsMediaResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsMediaResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseTabFragment;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.news.adapter.MediaAdapter;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * 分类下的媒体
 */
public class ClassifiedMediaFragment extends BaseTabFragment {

    /**
     * Bundle key under which newInstance stores the category id and onCreate reads it back.
     */
    private static final String EXTRA_MEDIA_CATEGORY_ID = "cn.calsaza.uikit.ui.news.ClassifiedMediaFragment.mediaCategoryId";
    private Context mContext;
    private RecyclerView mMediaRecycler;
    private TextView mNoDataTV;
    private SmartRefreshLayout mLoadLayout;

    private MediaAdapter mMediaAdapter;


    private String mCategoryId;
    private int mCurrentCityId;
    private String mCurrentUserId;
    private int currentPage = 1;
    private boolean isLoadMore = false;//是否加载下一页

    //api请求类--------------------
    private NewsHomeClientFactory newsClientFactory = new NewsHomeClientFactory();

    /**
     * The category id travels in the arguments Bundle rather than a constructor.
     */
    public static ClassifiedMediaFragment newInstance(String mediaCategoryId) {
        Bundle args = new Bundle();
        args.putString(EXTRA_MEDIA_CATEGORY_ID, mediaCategoryId);
        ClassifiedMediaFragment fragment = new ClassifiedMediaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // The stored city id must be a numeric string, or Integer.parseInt throws
        // NumberFormatException here.
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));
        HNUserInfo hnUserInfo = AccountUtils.getHNUserInfo();
        mCurrentUserId = hnUserInfo == null ? "0" : hnUserInfo.getUserId();


        Bundle arguments = getArguments();
        // "0" is used both when there are no arguments and when the key is missing.
        mCategoryId = (arguments == null ? "0" : arguments.getString(EXTRA_MEDIA_CATEGORY_ID, "0"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.frament_classified_media, container, false);
        initView(view);
        refreshText();
        initData();
        return view;
    }

    private void initView(View view) {
        mMediaRecycler = view.findViewById(R.id.recycler_media);
        mMediaRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mMediaAdapter = new MediaAdapter(mContext);
        mMediaRecycler.setAdapter(mMediaAdapter);
        // The adapter reports a click type and a payload: a media id for the follow button, a URL
        // for the row.
        mMediaAdapter.setListener((position, type, data) -> {
            // With user id "0" every click is dropped, including opening the detail page.
            if ("0".equals(mCurrentUserId)) {
                return;
            }
            switch (type) {
                // follow button
                case MediaAdapter.NAME_MEDIA_ID:
                    refreshConcernMediaStatus(position, mCurrentUserId, (String) data);
                    break;
                // item click
                case MediaAdapter.NAME_MEDIA_URL:
                    openDetailPage((String) data);
                    break;
                default:
                    break;
            }
        });
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mLoadLayout = view.findViewById(R.id.refreshLayout);
        // Past the last page, the gesture only stops the spinner so it does not wait on a request
        // that is never made.
        mLoadLayout.setOnLoadMoreListener(refreshLayout -> {
            if (isLoadMore) {
                mMediaRecycler.setVisibility(View.VISIBLE);
                loadPageMedia(currentPage, mCurrentUserId, mCurrentCityId, mCategoryId);
            } else {
                mLoadLayout.finishLoadMore();
            }
        });
    }

    /**
     * Must run after initView, since the reply callbacks write to the list, the no-data text and
     * the refresh layout.
     */
    private void initData() {
        // A recreated view's list is empty, so it starts again at page 1.
        currentPage = 1;
        isLoadMore = false;
        loadPageMedia(currentPage, mCurrentUserId, mCurrentCityId, mCategoryId);
    }

    @SuppressWarnings("ConstantConditions")
    private void refreshText() {
        MultiLanguageTextResp textVo = null;
        if (getActivity() == null) {
            return;
        }
        String textJson = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        if (!TextUtils.isEmpty(textJson)) {
            textVo = new Gson().fromJson(textJson, MultiLanguageTextResp.class);
        }
        TextSiteConfigResp siteConfigVo = (textVo == null ? null : textVo.getSiteConfig());
        if (siteConfigVo == null) {
            return;
        }
        // The no-data text and the adapter's labels come from the site config in the
        // multi-language JSON; without it they keep their layout defaults.
        mNoDataTV.setText(siteConfigVo.getTextNoData());
        mNoDataTV.setText(siteConfigVo.getTextNoData());
        mMediaAdapter.refreshText(siteConfigVo);
    }

    /**
     * 打开文章详情页面
     */
    private void openDetailPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.openFromFragment(this, url);
    }

    /**
     * 关注或取消关注媒体
     */
    private void refreshConcernMediaStatus(final int position, String userId, final String mediaId) {
        // The server call is asynchronous. Only on success does the adapter update the row at the
        // captured position, so a failed call leaves the shown state unchanged.
        newsClientFactory.concernMedia(userId, mediaId, new HNCallback<String, HNError>() {
            @Override
            public void onSuccess(String result) {
                mMediaAdapter.refreshMediaConcern(position, mediaId);
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }

    private void loadPageMedia(int page, String userId, int cityId, String mediaCatId) {
        // Argument order differs from this method's parameters: the category id is passed before
        // the city id.
        newsClientFactory.getClassifiedMediaList(page, userId, mediaCatId, cityId, new HNCallback<PageNewsMediaResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                doLoadNewsFail();
            }

            @Override
            public void onSuccess(PageNewsMediaResp result) {
                doLoadMoreSuccess(result);
            }
        });
    }

    /**
     * A failure on page 1 shows the no-data view. On a later page the list is left as it is and
     * currentPage is not advanced, so the next gesture retries the same page.
     */
    private void doLoadNewsFail() {
        mLoadLayout.finishLoadMore();
        if (currentPage == 1) {
            load(true, null);
        } else {
            load(false, null);
        }
    }

    private void doLoadMoreSuccess(PageNewsMediaResp result) {
        mLoadLayout.finishLoadMore();
        // A null reply leaves paging state untouched; a reply with a null list is still processed
        // and reaches load.
        if (result == null) {
            return;
        }
        PageInfoResp pageVo = result.getPageInfo();
        // The local keeps the server's page number while the field is advanced for the next
        // request. Example: page 2 of 2 sets the field to 2 and isLoadMore to false and disables
        // load-more, and the local 2 makes load append. With no page info the field's value is
        // kept and no further page is offered.
        int currentPage = pageVo == null ? this.currentPage
                : pageVo.getCurrentPage();
        this.currentPage = currentPage;
        isLoadMore = pageVo != null && currentPage < pageVo.getTotalPage();

        if (isLoadMore) {
            mLoadLayout.setEnableLoadMore(true);
            this.currentPage++;
        } else {
            mLoadLayout.setEnableLoadMore(false);
        }
        // The first page refreshes, so an empty first response shows the no-data view.
        load(currentPage == 1, result.getMediaList());
    }

    /**
     * An empty or null first page hides the list and shows the no-data text.
     */
    private void refreshMedia(List<NewsMediaResp> newsMediaRespList) {
        if (newsMediaRespList == null || newsMediaRespList.isEmpty()) {
            mNoDataTV.setVisibility(View.VISIBLE);
            mMediaRecycler.setVisibility(View.GONE);
            return;
        } else {
            mNoDataTV.setVisibility(View.GONE);
            mMediaRecycler.setVisibility(View.VISIBLE);
        }
        mMediaAdapter.refresh(newsMediaRespList);
    }

    /**
     * An empty or null later page leaves the list as it is.
     */
    private void loadMoreMedia(List<NewsMediaResp> newsMediaRespList) {
        if (newsMediaRespList == null || newsMediaRespList.isEmpty()) {
            return;
        } else {
            mNoDataTV.setVisibility(View.GONE);
            mMediaRecycler.setVisibility(View.VISIBLE);
        }
        mMediaAdapter.loadMore(newsMediaRespList);
    }

    /**
     * isRefresh is true only for page 1, so only page 1 can replace the list.
     */
    private void load(boolean isRefresh, List<NewsMediaResp> newsMediaRespList) {
        if (isRefresh) {
            refreshMedia(newsMediaRespList);
        } else {
            loadMoreMedia(newsMediaRespList);
        }
    }
}
