/*
 * Builds one page of the emoji panel: a seven-column grid of the given faces, whose taps go to an
 * optional listener. The constructor copies the face list, and each getView call inflates and
 * wires a new page view.
 */
package cn.calsaza.uikit.ui.post.face;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.List;

class PageFaceView {
    private final Context mContext;

    private final ViewGroup mParent;
    private final List<Face> mPageFaceList;

    interface OnSelectFaceListener {
        void onSelectFace(Face face);
    }

    private OnSelectFaceListener mOnSelectFaceListener;


    PageFaceView(Context context, ViewGroup parent, List<Face> pageFaceList) {
        mContext = context.getApplicationContext();
        mParent = parent;
        // Copying keeps later changes to the caller's list out of this page.
        mPageFaceList = new ArrayList<>(pageFaceList);
    }


    public View getView() {
        View pageView = LayoutInflater.from(mContext).inflate(R.layout.view_page_face, mParent, false);
        initView(pageView);
        return pageView;
    }

    private void initView(View view) {
        final RecyclerView recyclerView = view.findViewById(R.id.recycler_face);
        // Seven columns, so a page of 21 faces fills three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 7));
        FaceAdapter faceAdapter = new FaceAdapter(mContext);
        recyclerView.setAdapter(faceAdapter);
        faceAdapter.refresh(mPageFaceList);
        // The listener field is read at tap time, so it may be set after getView; taps before that
        // are dropped.
        faceAdapter.setOnClickFaceListener(face -> {
            if (null != mOnSelectFaceListener) {
                mOnSelectFaceListener.onSelectFace(face);
            }
        });
    }

    public void setOnSelectFaceListener(OnSelectFaceListener onSelectFaceListener) {
        mOnSelectFaceListener = onSelectFaceListener;
    }


}
