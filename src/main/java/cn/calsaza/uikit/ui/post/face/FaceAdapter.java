/*
 * Shows one page's faces in a RecyclerView. refresh copies the given faces into the adapter's own
 * list, and each cell shows the face's drawable with its name as the content description. A tap
 * hands that Face to the listener set with setOnClickFaceListener.
 */
package cn.calsaza.uikit.ui.post.face;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The faces of one page, each its image; a tap reports the face.
 */
class FaceAdapter extends RecyclerView.Adapter<FaceAdapter.FaceHolder> {

    interface OnClickFaceListener {
        void onClickFace(Face face);
    }

    private final Context mContext;
    /**
     * refresh copies the elements into this list, so later changes to the caller's list are not
     * seen until the next refresh.
     */
    private final List<Face> mFaceList = new ArrayList<>();
    private OnClickFaceListener mOnClickFaceListener;

    FaceAdapter(Context context) {
        mContext = context;
    }

    void refresh(List<Face> faces) {
        mFaceList.clear();
        mFaceList.addAll(faces);
        notifyDataSetChanged();
    }

    void setOnClickFaceListener(OnClickFaceListener listener) {
        mOnClickFaceListener = listener;
    }

    @NonNull
    @Override
    public FaceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FaceHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_item_face, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FaceHolder holder, int position) {
        Face face = mFaceList.get(position);
        holder.mFaceIV.setImageResource(face.getFaceResId());
        // The face's name also serves as the content description, which accessibility services
        // read out.
        holder.mFaceIV.setContentDescription(face.getName());
        // Captures the Face rather than the position, so a tap reports the face this cell was last
        // bound to.
        holder.itemView.setOnClickListener(v -> {
            if (mOnClickFaceListener != null) {
                mOnClickFaceListener.onClickFace(face);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFaceList.size();
    }

    static class FaceHolder extends RecyclerView.ViewHolder {
        private final ImageView mFaceIV;

        FaceHolder(View itemView) {
            super(itemView);
            mFaceIV = itemView.findViewById(R.id.iv_face_item);
        }
    }
}
