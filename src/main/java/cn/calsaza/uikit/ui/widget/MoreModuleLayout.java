/*
 * Shows a menu with a fixed share entry from the inflated layout and module rows that
 * refreshModule rebuilds from a list of FuncResp. Each row sends its module's name, code and url
 * to one OnClickModuleListener. Every click reads mListener at the moment it happens, so the
 * listener can be set before or after the rows exist, and clicks made while none is set do
 * nothing.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The more-modules menu: one entry per site module (icon and name), and share.
 */
public class MoreModuleLayout extends LinearLayout {

    private LinearLayout mModulesLayout;
    private OnClickModuleListener mListener;

    public MoreModuleLayout(Context context) {
        this(context, null);
    }

    public MoreModuleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_more_module, this);
        mModulesLayout = view.findViewById(R.id.layout_modules);
        // Share lives in the inflated layout, outside mModulesLayout, so refreshModule never
        // removes it and it is wired only once.
        view.findViewById(R.id.tv_share).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onOpenShare();
            }
        });
    }

    public void refreshModule(List<FuncResp> modules) {
        // Clearing first makes each call replace the rows instead of appending to them; an empty
        // list leaves only the share entry.
        mModulesLayout.removeAllViews();
        for (FuncResp module : modules) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_entry, mModulesLayout, false);
            SimpleDraweeView iconIV = item.findViewById(R.id.iv_image);
            // With no icon URL the image view is hidden, so the row shows its name alone.
            if (TextUtils.isEmpty(module.getIconUrl())) {
                iconIV.setVisibility(GONE);
            } else {
                iconIV.setImageURI(Uri.parse(module.getIconUrl()));
            }
            ((TextView) item.findViewById(R.id.tv_text)).setText(module.getName());
            item.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickModule(module.getName(), module.getCode(), module.getUrl());
                }
            });
            mModulesLayout.addView(item);
        }
    }

    public void setOnClickModuleListener(OnClickModuleListener listener) {
        mListener = listener;
    }

    public interface OnClickModuleListener {
        void onClickModule(String name, String code, String url);

        void onOpenShare();
    }
}
