/*
 * Home module identified by the code "job". It uses layout_job_recruit to show a heading, a "more"
 * text and up to three ad images. initView binds the views during construction. refreshText,
 * refreshAds and refreshMore then fill them independently, and all taps go through one
 * OnClickCellAdListener that the click handlers read at tap time.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.CellAdImg;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class JobRecruitLayout extends HomeModuleLayout {

    private final String TAG = JobRecruitLayout.class.getSimpleName();

    private Context mContext;
    private SimpleDraweeView mCellAdIV1;
    private SimpleDraweeView mCellAdIV2;
    private SimpleDraweeView mCellAdIV3;
    private TextView mRecruitTextTV;
    private TextView mNextTV;

    public JobRecruitLayout(Context context) {
        this(context, null);
    }

    public JobRecruitLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the views are bound once per instance.
     */
    public JobRecruitLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_job_recruit, this);
        // Text
        mRecruitTextTV = view.findViewById(R.id.tv_text_recruit);
        mNextTV = view.findViewById(R.id.tv_next);
        // IV
        mCellAdIV1 = view.findViewById(R.id.iv_cell_ad1);
        mCellAdIV2 = view.findViewById(R.id.iv_cell_ad2);
        mCellAdIV3 = view.findViewById(R.id.iv_cell_ad3);
    }

    /**
     * 刷新文字
     * @param recruitText
     * @param recruitSubText
     */
    public void refreshText(String recruitText, String recruitSubText) {
        mRecruitTextTV.setText(recruitText);
        // mNextTV also serves as the "more" link, and refreshMore controls its visibility and tap.
        mNextTV.setText(recruitSubText);
    }

    /**
     * 刷新广告
     * @param data
     */
    public void refreshAds(List<CellAdImg> data) {
        // Null or empty input leaves the ad slots unchanged. With two items, for example, slots 1
        // and 2 are replaced and slot 3 keeps its earlier image and listener.
        if(data == null || data.isEmpty()) {
            return;
        }

        mCellAdIV1.setImageURI(Uri.parse(data.get(0).getAdImgUrl()));
        // The lambda reads the list again at tap time, so it reports the link held at that index
        // when the tap happens.
        mCellAdIV1.setOnClickListener(v -> {
            if(mListener != null) {
                mListener.onClickLink(data.get(0).getLink());
            }
        });

        if(data.size() >= 2) {
            mCellAdIV2.setImageURI(Uri.parse(data.get(1).getAdImgUrl()));
            mCellAdIV2.setOnClickListener(v -> {
                if(mListener != null) {
                    mListener.onClickLink(data.get(1).getLink());
                }
            });
        }

        if(data.size() >= 3) {
            mCellAdIV3.setImageURI(Uri.parse(data.get(2).getAdImgUrl()));
            mCellAdIV3.setOnClickListener(v -> {
                if(mListener != null) {
                    mListener.onClickLink(data.get(2).getLink());
                }
            });
        }
    }

    /**
     * 刷新更多
     * @param data
     */
    public void refreshMore(FuncResp data) {
        // With no module entry the "more" text is hidden; otherwise a tap reports the entry's
        // code, name and URL to onClickModuleMore.
        if(data == null) {
            mNextTV.setVisibility(GONE);
            return;
        }

        mNextTV.setVisibility(VISIBLE);
        mNextTV.setOnClickListener(v -> {
            if(mListener != null) {
                mListener.onClickModuleMore(data.getCode(), data.getName(), data.getUrl());
            }
        });
    }


    @Override
    public String moduleCode() {
        return "job";
    }

    public interface OnClickCellAdListener {
        void onClickLink(String link);
        void onClickModuleMore(String moduleCode, String title, String url);
    }

    private OnClickCellAdListener mListener;

    public void setOnClickCellAdListener(OnClickCellAdListener l) {
        mListener = l;
    }
}
