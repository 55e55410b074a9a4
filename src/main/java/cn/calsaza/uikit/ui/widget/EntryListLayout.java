/*
 * Builds a vertical list in code, with a bold title added in the constructor and then one inflated
 * row per entry. Each row has an optional image and a text, and a click passes the entry's link to
 * the listener. The layout starts GONE and turns visible when an entry is added, so an empty list
 * takes no space. addAds feeds ad items through the same path.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.uikit.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * A titled list of plain entries (an image, a text, a link), for the home and module results no
 * widget of their own shows. Hidden until its first entry.
 */
public class EntryListLayout extends LinearLayout {

    public interface OnClickEntryListener {
        void onClickLink(String link);
    }

    private final OnClickEntryListener mListener;

    public EntryListLayout(Context context, String title, OnClickEntryListener listener) {
        super(context);
        mListener = listener;
        setOrientation(VERTICAL);
        setVisibility(GONE);
        TextView titleTV = new TextView(context);
        // 12dp is converted to pixels, and the title gets no bottom padding so the first entry
        // sits close under it.
        int padding = DensityUtil.dip2px(context, 12);
        titleTV.setPadding(padding, padding, padding, 0);
        titleTV.setTypeface(Typeface.DEFAULT_BOLD);
        titleTV.setText(title);
        addView(titleTV);
    }

    public void addEntry(String imgUrl, String text, String link) {
        // Appending at getChildCount places the entry after the title and all earlier entries.
        addEntry(getChildCount(), imgUrl, text, link);
    }

    /**
     * An entry at index among the children (the title is 0).
     */
    public void addEntry(int index, String imgUrl, String text, String link) {
        // The row is inflated without attaching so it takes this layout's params, while addView
        // below decides its position.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.item_entry, this, false);
        SimpleDraweeView imageIV = item.findViewById(R.id.iv_image);
        // An empty or null url hides the image view, and the row shows text only.
        if (TextUtils.isEmpty(imgUrl)) {
            imageIV.setVisibility(GONE);
        } else {
            imageIV.setImageURI(Uri.parse(imgUrl));
        }
        ((TextView) item.findViewById(R.id.tv_text)).setText(text);
        item.setOnClickListener(v -> mListener.onClickLink(link));
        // index must lie between 0 and getChildCount(). A value of 1 puts the entry right under
        // the title, and 0 would put it above the title.
        addView(item, index);
        setVisibility(VISIBLE);
    }

    public void addAds(List<ImageAdResp> ads) {
        for (ImageAdResp ad : ads) {
            addEntry(ad.getImgUrl(), ad.getTitle(), ad.getLink());
        }
    }
}
