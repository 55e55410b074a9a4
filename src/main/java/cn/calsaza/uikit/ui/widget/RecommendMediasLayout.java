/*
 * Shows recommended media in a RecyclerView and funnels the MediaAdapter's item callbacks, plus
 * the view-more tap, into one OnClickMediaListener. The refresh methods push text settings, the
 * media list and the follow state of a single row into the adapter. The layout keeps no media data
 * of its own.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.calsaza.nativeui.server.resp.NewsMediaResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.news.adapter.MediaAdapter;

import java.util.List;

/**
 * Recommended media with their follow buttons, and a "view more" that leads to the media tab.
 */
public class RecommendMediasLayout extends LinearLayout {

    private MediaAdapter mMediaAdapter;
    private OnClickMediaListener mListener;

    public RecommendMediasLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_recommend_medias, this);
        RecyclerView mediaRecycler = view.findViewById(R.id.recycler_media);
        // With nested scrolling off, the list leaves scrolling to its parent; together with
        // FullyLinearLayoutManager, every row then shows at full height.
        mediaRecycler.setNestedScrollingEnabled(false);
        mediaRecycler.setLayoutManager(new FullyLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        mMediaAdapter = new MediaAdapter(context);
        mediaRecycler.setAdapter(mMediaAdapter);
        mMediaAdapter.setListener((position, type, data) -> {
            // Taps that come before a listener is set are dropped here, follow taps included.
            if (mListener == null) {
                return;
            }
            // The adapter's type picks the callback: NAME_MEDIA_ID means a follow tap at that
            // position, and anything else opens the media. Both casts expect the adapter to pass a
            // String.
            if (type == MediaAdapter.NAME_MEDIA_ID) {
                mListener.onConcern(position, (String) data);
            } else {
                mListener.onClickMedia((String) data);
            }
        });
        view.findViewById(R.id.tv_view_more).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onViewMore();
            }
        });
    }

    public void refreshText(TextSiteConfigResp textConfig) {
        mMediaAdapter.refreshText(textConfig);
    }

    /**
     * A null list redraws the rows held, so each shows its media as they were (a refused follow
     * unchecks its row).
     */
    public void refreshMedias(List<NewsMediaResp> medias) {
        if (medias == null) {
            mMediaAdapter.notifyDataSetChanged();
            return;
        }
        mMediaAdapter.refresh(medias);
    }

    public void refreshMediaConcernStatus(int position, String mediaId) {
        mMediaAdapter.refreshMediaConcern(position, mediaId);
    }

    public void setMediaListener(OnClickMediaListener listener) {
        mListener = listener;
    }

    public interface OnClickMediaListener {
        void onClickMedia(String url);

        void onConcern(int position, String mediaID);

        void onViewMore();
    }
}
