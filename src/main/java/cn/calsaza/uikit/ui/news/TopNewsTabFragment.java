/*
 * A fragment for a news home tab, built from stacked sections: an image banner, a top news list, a
 * row of specials, a row of recommended media, a first page of recommended news and a paged news
 * list under it. It inflates the layout, wires each section's clicks to openDetailPage, sets its
 * text from the stored language json, then starts one async request per section; each callback
 * fills its section or hides it. The paged list runs on a page counter kept in
 * mPageNewsInfoLayout. Page 1 lands in mRecommendNewsInfoLayout, and each later page first asks
 * for a random ad that is put at its head. onPause and onResume stop and restart the banner's
 * automatic sliding.
 */
package cn.calsaza.uikit.ui.news;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.NewsHomeClientFactory;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.NewsInfoResp;
import cn.calsaza.nativeui.server.resp.NewsMediaResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsSpecificResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseTabFragment;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.NewsInfo;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.widget.NewsHomeTopLayout;
import cn.calsaza.uikit.ui.widget.NewsInfoLayout;
import cn.calsaza.uikit.ui.widget.NewsMultiSpecificLayout;
import cn.calsaza.uikit.ui.widget.RecommendMediasLayout;
import cn.calsaza.uikit.ui.widget.TopNewsAutoBannerLayout;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class TopNewsTabFragment extends BaseTabFragment {
    private final String TAG = TopNewsTabFragment.class.getSimpleName();
    private Context mContext;

    private EditText mSearchET;
    private ImageView mSearchIV;

    private NewsHomeTopLayout mTopNewsLayout;
    private TopNewsAutoBannerLayout mBannerLayout;
    private SmartRefreshLayout mLoadLayout;

    private NewsMultiSpecificLayout mRecommendSpecificLayout;
    private RecommendMediasLayout mRecommendMediasLayout;
    private NewsInfoLayout mRecommendNewsInfoLayout;
    private NewsInfoLayout mPageNewsInfoLayout;

    private NewsHomeClientFactory newsClientFactory;
    private HNClientFactory clientFactory;

    /**
     * Both are read once in initData and then reused by every later request, including load-more,
     * media and follow calls, so a city or account change made later is not picked up.
     */
    private String mCurrentUserId;
    private int mCurrentCityId;

    /**
     * Created lazily in initData on the main looper; onPause clears its queue and onDestroy clears
     * it and drops it.
     */
    private TopNewsWeakHandler handler = null;
    /**
     * Stays null until the function-list request in initData succeeds, and the search button does
     * nothing while it is null.
     */
    private String mBaseNewsUrl;

    /**
     * Optional receiver for the media row's "view more" action, set by the host through
     * setOnViewMoreMediaListener.
     */
    private OnViewMoreMediaListener mediaListener;

    interface OnViewMoreMediaListener {
        void onViewMore();
    }

    /**
     * Hands the fragment an empty argument bundle; no arguments are read back in this class.
     */
    public static TopNewsTabFragment newInstance() {
        Bundle args = new Bundle();
        TopNewsTabFragment fragment = new TopNewsTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android rebuilds fragments through the public no-argument constructor, so the client
     * factories are made here and not passed in.
     */
    public TopNewsTabFragment() {
        newsClientFactory = new NewsHomeClientFactory();
        clientFactory = new HNClientFactory();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved here because onCreateView inflates through this context and the later text and
        // city lookups use it, so onCreate must run first.
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before refreshText and initData, because both use the view fields it
        // assigns.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_news_tab, container, false);
        initView(view);
        refreshText();
        initData();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops anything still queued on the fragment's own handler while the tab is not shown.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        // Stops the banner slide loop; onResume restarts it through resumeRoll.
        pauseRoll();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeRoll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner's handler is cleared again here so no slide step stays queued after the
        // fragment is gone.
        if (mBannerLayout != null)
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Public so a host can restart the slide loop, for example when the tab is shown again; it
     * does nothing before initView has assigned the banner.
     */
    public void resumeRoll() {
        if (mBannerLayout != null) {
            mBannerLayout.autoSlideShow();
        }
    }

    /**
     * Removing every callback and message on the banner's handler is what halts the automatic
     * slide.
     */
    public void pauseRoll() {
        if (mBannerLayout != null) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
    }

    private void initView(View view) {
        mSearchET = view.findViewById(R.id.et_search);
        mSearchIV = view.findViewById(R.id.iv_search);
        // Empty input is ignored, as is a search before the news module's url is known, and the
        // keywords are URL-encoded before going into the query string.
        mSearchIV.setOnClickListener(v -> {
            String searchWords = mSearchET.getText().toString();
            if (TextUtils.isEmpty(searchWords) || mBaseNewsUrl == null) return;
            openDetailPage(mBaseNewsUrl + "/searchlist.html?keywords=" + Uri.encode(searchWords));
        });

        // mPageNewsInfoLayout's counter holds the next page to ask for: after a first page that
        // reports page 1 of 3 it reads 2, so the first pull shows and fetches the media row and
        // asks for page 2.
        mLoadLayout = view.findViewById(R.id.refreshLayout);
        mLoadLayout.setOnLoadMoreListener(refreshLayout -> {
            if (mPageNewsInfoLayout.getCurrentPage() == 2) {
                mRecommendMediasLayout.setVisibility(View.VISIBLE);
                refreshRecommendMedia(mCurrentUserId, mCurrentCityId);
            }
            // Stops asking, and ends the gesture, once the last reply set loadMore to false.
            if (mPageNewsInfoLayout.isLoadMore()) {
                mPageNewsInfoLayout.setVisibility(View.VISIBLE);
                loadPageNews(mPageNewsInfoLayout.getCurrentPage(), mCurrentCityId);
            } else {
                mLoadLayout.finishLoadMore();
            }
        });

        mBannerLayout = view.findViewById(R.id.layout_banner);
        mTopNewsLayout = view.findViewById(R.id.layout_news_top);
        mTopNewsLayout
                .setOnClickNewsListener(url -> openDetailPage(url));

        mRecommendSpecificLayout = view.findViewById(R.id.layout_news_specific);
        mRecommendSpecificLayout.setListener((position, type, url) -> openDetailPage(url));

        mRecommendMediasLayout = view.findViewById(R.id.layout_concern_media);
        // Hidden until the first load-more pull fetches the recommended media.
        mRecommendMediasLayout.setVisibility(View.GONE);
        mRecommendMediasLayout
                .setMediaListener(new RecommendMediasLayout.OnClickMediaListener() {
                    @Override
                    public void onClickMedia(String url) {
                        openDetailPage(url);
                    }

                    @Override
                    public void onConcern(int position, String mediaID) {
                        // The position is passed on so that only that item's follow state is
                        // updated when the request succeeds.
                        refreshConcernMediaStatus(position, mCurrentUserId, mediaID);
                    }

                    @Override
                    public void onViewMore() {
                        // Without a host listener, "view more" does nothing.
                        if (mediaListener != null) {
                            mediaListener.onViewMore();
                        }
                    }
                });
        mRecommendNewsInfoLayout = view.findViewById(R.id.layout_recommend_news);
        mRecommendNewsInfoLayout.setListener(url -> openDetailPage(url));
        // mPageNewsInfoLayout also holds the page counter and the loadMore flag for all paging,
        // including after page 1.
        mPageNewsInfoLayout = view.findViewById(R.id.layout_recommend_page_news);
        mPageNewsInfoLayout
                .setListener(url -> openDetailPage(url));
    }

    private void initData() {
        // Bound to the main looper so any message it gets is handled on the UI thread.
        if (handler == null)
            handler = new TopNewsWeakHandler(Looper.getMainLooper(), this);
        // The stored city id must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException otherwise.
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));
        HNUserInfo userInfo = AccountUtils.getHNUserInfo();
        // With no signed-in user, the string "0" is sent as the user id.
        mCurrentUserId = userInfo == null ? "0" : userInfo.getUserId();

        //获取头条首页所有布局信息
        refreshBanner(mCurrentCityId);
        // These requests run in parallel and each one updates only its own section, so their
        // replies can arrive in any order.
        refreshTopNews(mCurrentCityId);
        refreshRecommendSpecific(mCurrentCityId);
        // The page comes from mRecommendNewsInfoLayout; loadPageNews sends the reply to the
        // first-page path only when that page is 1.
        loadPageNews(mRecommendNewsInfoLayout.getCurrentPage(), mCurrentCityId);

        //获取基础新闻界面url,拼装搜索url备用
        clientFactory.getAllFuncInfoList(new HNCallback<List<FuncResp>, HNError>() {
            @Override
            public void onSuccess(List<FuncResp> resp) {
                // A failed request leaves mBaseNewsUrl null, and search stays off for the life of
                // the fragment.
                mBaseNewsUrl = getSatisfiedFuncUrl(resp, "article");
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }

    /**
     * Without an attached activity, or when the stored json has no site config, every hint keeps
     * its layout default.
     */
    private void refreshText() {
        if (getActivity() == null)
            return;
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        // Gson returns null for empty or null json input, which the null check on languageResp
        // covers.
        MultiLanguageTextResp languageResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfigResp = languageResp == null ? null : languageResp.getSiteConfig();
        if (siteConfigResp == null) {
            return;
        }
        mSearchET.setHint(siteConfigResp.getTextSearchHint());
        mTopNewsLayout.refreshText(siteConfigResp);
        mRecommendSpecificLayout.refreshText(siteConfigResp);
        mRecommendMediasLayout.refreshText(siteConfigResp);
        mRecommendNewsInfoLayout.refreshText(siteConfigResp);
        mPageNewsInfoLayout.refreshText(siteConfigResp);
    }

    /**
     * Empty or null links are dropped, so a section item without a url does not open anything.
     */
    private void openDetailPage(String link) {
        if (TextUtils.isEmpty(link))
            return;
        LoadActivity.openFromFragment(this, link);
    }

    /**
     * An empty or null reply hides the banner; a failure only logs and leaves the banner as it
     * was.
     */
    private void refreshBanner(int cityId) {
        newsClientFactory.getTopNewsBanner(cityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> resp) {
                if (resp == null || resp.isEmpty()) {
                    mBannerLayout.setVisibility(View.GONE);
                    return;
                }
                Logger.i(TAG + ",top refreshBanner size=" + resp.size());
                List<Banner> banners = new ArrayList<>();
                for (ImageAdResp adResp : resp) {
                    // Each ad becomes one slide from its image url and link, in reply order.
                    banners.add(new Banner(adResp.getImgUrl(), adResp.getLink()));
                }
                mBannerLayout.refreshBannerWithFresh(banners, true);
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ",top refreshBanner error=" + error.msg());
            }
        });
    }

    /**
     * Each reply item is copied into a NewsInfo marked top, and the whole list replaces the
     * section; on failure the list is cleared and the section hidden.
     */
    private void refreshTopNews(int cityId) {
        newsClientFactory
                .getHomeNewsTopList(cityId, new HNCallback<List<NewsInfoResp>, HNError>() {
                    @Override
                    public void onSuccess(List<NewsInfoResp> resp) {
                        if (mTopNewsLayout == null) return;
                        List<NewsInfo> newsInfoList = new ArrayList<>();
                        for (NewsInfoResp infoResp : resp) {
                            NewsInfo newsInfo = new NewsInfo();
                            newsInfo.setTop(true);
                            newsInfo.setTitle(infoResp.getTitle());
                            newsInfo.setDescription(infoResp.getDescription());
                            newsInfo.setSource(infoResp.getSource());
                            newsInfo.setType(infoResp.getType());
                            newsInfo.setPublishDate(infoResp.getPublishDate());
                            newsInfo.setImageUrl(infoResp.getSingleImageUrl());
                            newsInfo.setGroupImages(infoResp.getGroupImgUrls());
                            newsInfo.setViewNum(infoResp.getViewNum());
                            newsInfo.setLargeImage(infoResp.isShowLargeImage());
                            newsInfo.setUrl(infoResp.getUrl());
                            newsInfo.setVideoDuration(infoResp.getVideoDuration());
                            newsInfo.setVideoUrl(infoResp.getVideoUrl());
                            newsInfoList.add(newsInfo);
                        }
                        mTopNewsLayout.setVisibility(View.VISIBLE);
                        mTopNewsLayout.refreshTopNews(newsInfoList);
                    }

                    @Override
                    public void onFail(HNError error) {
                        if (mTopNewsLayout == null) return;
                        mTopNewsLayout.refreshTopNews(null);
                        mTopNewsLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * A reply with no specials is handled like a failure: the row is cleared and hidden.
     */
    private void refreshRecommendSpecific(int cityId) {
        newsClientFactory
                .getRecommendNewsSpecificList(cityId, new HNCallback<PageNewsSpecificResp, HNError>() {
                    @Override
                    public void onSuccess(PageNewsSpecificResp resp) {
                        if (mRecommendSpecificLayout == null) return;
                        // Checks run left to right, so getSpecificRespList is read only on a
                        // non-null reply.
                        if (resp == null || resp.getSpecificRespList() == null || resp.getSpecificRespList().isEmpty()) {
                            mRecommendSpecificLayout.refreshSpecific(null);
                            mRecommendSpecificLayout.setVisibility(View.GONE);
                        } else {
                            mRecommendSpecificLayout.setVisibility(View.VISIBLE);
                            mRecommendSpecificLayout.refreshSpecific(resp);
                        }
                    }

                    @Override
                    public void onFail(HNError error) {
                        if (mRecommendSpecificLayout == null) return;
                        mRecommendSpecificLayout.refreshSpecific(null);
                        mRecommendSpecificLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Called from load-more when the page counter is 2; success shows the row with the reply, and
     * failure clears and hides it.
     */
    private void refreshRecommendMedia(String userId, int cityId) {
        newsClientFactory
                .getRecommendMedias(userId, cityId, new HNCallback<List<NewsMediaResp>, HNError>() {
                    @Override
                    public void onSuccess(List<NewsMediaResp> resp) {
                        if (mRecommendMediasLayout == null) return;
                        mRecommendMediasLayout.setVisibility(View.VISIBLE);
                        mRecommendMediasLayout.refreshMedias(resp);
                    }

                    @Override
                    public void onFail(HNError error) {
                        if (mRecommendMediasLayout == null) return;
                        mRecommendMediasLayout.setVisibility(View.GONE);
                        mRecommendMediasLayout.refreshMedias(null);
                    }
                });
    }

    /**
     * Success updates only the item at position; a failure resets the whole row by calling
     * refreshMedias with null.
     */
    private void refreshConcernMediaStatus(int position, String userId, String mediaId) {
        newsClientFactory
                .concernMedia(userId, mediaId, new HNCallback<String, HNError>() {
                    @Override
                    public void onSuccess(String resp) {
                        if (mRecommendMediasLayout == null) return;
                        mRecommendMediasLayout.refreshMediaConcernStatus(position, mediaId);
                    }

                    @Override
                    public void onFail(HNError error) {
                        if (mRecommendMediasLayout == null) return;
                        mRecommendMediasLayout.refreshMedias(null);
                    }
                });
    }

    /**
     * Wraps a later-page reply: one ad request is made per page, and the page is shown whether or
     * not an ad comes back.
     */
    private void refreshRandomAds(int cityId, PageNewsInfoResp resp) {
        newsClientFactory
                .getNewsRandomAds(cityId, new HNCallback<NewsInfoResp, HNError>() {
                    @Override
                    public void onSuccess(NewsInfoResp adInfo) {
                        if (adInfo == null) {
                            doLoadMoreSuccess(null, resp);
                        } else {
                            // The ad item carries only images and a title, flagged as an ad and
                            // not top, and it goes at the head of the page's list.
                            NewsInfo info = new NewsInfo();
                            info.setTop(false);
                            info.setAd(true);
                            info.setImageUrl(adInfo.getSingleImageUrl());
                            info.setGroupImages(adInfo.getGroupImgUrls());
                            info.setTitle(adInfo.getTitle());
                            doLoadMoreSuccess(info, resp);
                        }
                    }

                    @Override
                    public void onFail(HNError error) {
                        // A failed ad request still delivers the page, just without an ad.
                        doLoadMoreSuccess(null, resp);
                    }
                });
    }

    /**
     * Page 1 goes straight to doLoadFirstPageSuccess, while any other page goes through
     * refreshRandomAds first, so later pages always cost two requests.
     */
    private void loadPageNews(final int page, final int cityId) {
        // Chosen up front only for the failure path, so that a failed page 1 is reported to the
        // first-page layout and any other failed page to the paged layout.
        final NewsInfoLayout infoLayout = page == 1 ? mRecommendNewsInfoLayout : mPageNewsInfoLayout;
        newsClientFactory
                .getRecommendNewsList(page, cityId, new HNCallback<PageNewsInfoResp, HNError>() {
                    @Override
                    public void onSuccess(PageNewsInfoResp resp) {
                        // Ends the pull gesture as soon as the news reply arrives, before the ad
                        // request for later pages finishes.
                        mLoadLayout.finishLoadMore();
                        if (page == 1) {
                            doLoadFirstPageSuccess(resp);
                        } else {
                            refreshRandomAds(cityId, resp);
                        }
                    }

                    @Override
                    public void onFail(HNError error) {
                        mLoadLayout.finishLoadMore();
                        doLoadNewsFail(infoLayout);
                    }
                });
    }

    /**
     * Hands the layout a null list, with the flag set to true when that layout's own counter reads
     * 1 and false otherwise, matching the true and false that the first-page and later-page
     * success paths pass.
     */
    private void doLoadNewsFail(NewsInfoLayout infoLayout) {
        mLoadLayout.finishLoadMore();
        if (infoLayout == null) return;
        if (infoLayout.getCurrentPage() == 1) {
            infoLayout.load(true, null);
        } else {
            infoLayout.load(false, null);
        }
    }

    /**
     * Takes the page number from the reply, then moves the counter on when more pages remain.
     */
    private void doLoadMoreSuccess(NewsInfo ad, PageNewsInfoResp resp) {
        mLoadLayout.finishLoadMore();
        if (resp == null || resp.getInfoList() == null) return;
        PageInfoResp page = resp.getPageInfo();
        // Without page info the counter is kept as it is, and loadMore below becomes false, so
        // paging stops.
        int currentPage = page == null ? mPageNewsInfoLayout.getCurrentPage() : page.getCurrentPage();
        mPageNewsInfoLayout.setCurrentPage(currentPage);

        // Example: a reply of page 2 of 3 gives 2 < 3, so the counter becomes 3 and load-more
        // stays on; a reply of page 3 of 3 gives false, load-more is turned off and the counter
        // stays at 3.
        boolean loadMore = page != null && mPageNewsInfoLayout.getCurrentPage() < page.getTotalPage();
        mPageNewsInfoLayout.setLoadMore(loadMore);
        if (mPageNewsInfoLayout.isLoadMore()) {
            mPageNewsInfoLayout.setCurrentPage(mPageNewsInfoLayout.getCurrentPage() + 1);
            mLoadLayout.setEnableLoadMore(true);
        } else {
            mLoadLayout.setEnableLoadMore(false);
        }

        // The ad, when present, is added first, so it shows above this page's news.
        List<NewsInfo> list = new ArrayList<>();
        if (ad != null)
            list.add(ad);
        for (NewsInfoResp infoResp : resp.getInfoList()) {
            NewsInfo newsInfo = new NewsInfo();
            newsInfo.setTop(false);
            newsInfo.setTitle(infoResp.getTitle());
            newsInfo.setDescription(infoResp.getDescription());
            newsInfo.setSource(infoResp.getSource());
            newsInfo.setType(infoResp.getType());
            newsInfo.setPublishDate(infoResp.getPublishDate());
            newsInfo.setImageUrl(infoResp.getSingleImageUrl());
            newsInfo.setGroupImages(infoResp.getGroupImgUrls());
            newsInfo.setViewNum(infoResp.getViewNum());
            newsInfo.setLargeImage(infoResp.isShowLargeImage());
            newsInfo.setUrl(infoResp.getUrl());
            newsInfo.setVideoDuration(infoResp.getVideoDuration());
            newsInfo.setVideoUrl(infoResp.getVideoUrl());
            list.add(newsInfo);
        }
        // Appends to the paged list through the false flag, unlike the first page, which is loaded
        // with true into the other layout.
        mPageNewsInfoLayout.load(false, list);
    }

    /**
     * Items go to mRecommendNewsInfoLayout, but the counter and loadMore flag are stored on
     * mPageNewsInfoLayout, which is where later pages read them from.
     */
    private void doLoadFirstPageSuccess(PageNewsInfoResp resp) {
        mLoadLayout.finishLoadMore();
        if (resp == null || resp.getInfoList() == null) return;
        PageInfoResp page = resp.getPageInfo();
        // Example: a reply of page 1 of 4 sets the counter to 1, then to 2 because 1 < 4, and
        // load-more is enabled for the next pull.
        int currentPage = page == null ? mPageNewsInfoLayout.getCurrentPage() : page.getCurrentPage();
        mPageNewsInfoLayout.setCurrentPage(currentPage);

        boolean loadMore = page != null && mPageNewsInfoLayout.getCurrentPage() < page.getTotalPage();
        mPageNewsInfoLayout.setLoadMore(loadMore);

        if (mPageNewsInfoLayout.isLoadMore()) {
            mPageNewsInfoLayout.setCurrentPage(mPageNewsInfoLayout.getCurrentPage() + 1);
        }
        // With one page only, or with no page info, load-more is turned off and the pull does
        // nothing.
        mLoadLayout.setEnableLoadMore(mPageNewsInfoLayout.isLoadMore());

        List<NewsInfo> list = new ArrayList<>();
        for (NewsInfoResp infoResp : resp.getInfoList()) {
            NewsInfo newsInfo = new NewsInfo();
            newsInfo.setTop(false);
            newsInfo.setTitle(infoResp.getTitle());
            newsInfo.setDescription(infoResp.getDescription());
            newsInfo.setSource(infoResp.getSource());
            newsInfo.setType(infoResp.getType());
            newsInfo.setPublishDate(infoResp.getPublishDate());
            newsInfo.setImageUrl(infoResp.getSingleImageUrl());
            newsInfo.setGroupImages(infoResp.getGroupImgUrls());
            newsInfo.setViewNum(infoResp.getViewNum());
            newsInfo.setLargeImage(infoResp.isShowLargeImage());
            newsInfo.setUrl(infoResp.getUrl());
            newsInfo.setVideoDuration(infoResp.getVideoDuration());
            newsInfo.setVideoUrl(infoResp.getVideoUrl());
            list.add(newsInfo);
        }
        mRecommendNewsInfoLayout.load(true, list);
    }

    /**
     * Lets the hosting screen react when the media row's "view more" is tapped; passing null turns
     * that off.
     */
    public void setOnViewMoreMediaListener(OnViewMoreMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * Holds the fragment through HNWeakHandler, bound to whatever looper is passed in; initData
     * passes the main looper.
     */
    static class TopNewsWeakHandler extends HNWeakHandler<TopNewsTabFragment> {
        public TopNewsWeakHandler(Looper looper, TopNewsTabFragment handlerOwner) {
            super(looper, handlerOwner);
        }

        @Override
        protected void handleMessage(TopNewsTabFragment owner, Message msg) {

        }
    }
}
