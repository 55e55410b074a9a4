/*
 * Subclasses wire the record button's gestures and call startRecord and finishRecord. These share
 * one recorder, toggle the button's selected state and the hint, and post slide events, so paging
 * is locked only between a successful start and the finish. getView hands the inflated page to its
 * host, and onDestroy discards a recording still in progress.
 */
package cn.calsaza.uikit.ui.post;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.nativeui.common.event.EventOnIsPageCanSlide;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.post.record.RecordMp3Util;

import org.greenrobot.eventbus.EventBus;

/**
 * One page of the record panel: a record button and its hint. While it records, the pages may not
 * be swiped (EventOnIsPageCanSlide); a finished recording is reported with its length in seconds
 * and its file.
 */
public abstract class RecordPresenter {

    public interface OnRecordStatusListener {
        void onRecordStatus(int recordTime, String recordFilePath);
    }

    /**
     * Comes from RecordMp3Util.getInstance, so every page of the panel works with the same
     * recorder.
     */
    final RecordMp3Util mRecorder;
    final View mView;
    final View mRecordButton;
    final TextView mHintTV;
    private OnRecordStatusListener mListener;

    RecordPresenter(Activity activity) {
        mRecorder = RecordMp3Util.getInstance(activity.getApplicationContext());
        // Inflated with no parent, so the host must attach the view itself.
        mView = LayoutInflater.from(activity).inflate(R.layout.view_record_page, null);
        mRecordButton = mView.findViewById(R.id.iv_record);
        mHintTV = mView.findViewById(R.id.tv_record_hint);
    }

    public View getView() {
        return mView;
    }

    public void setOnRecordStatusListener(OnRecordStatusListener listener) {
        mListener = listener;
    }

    boolean startRecord(int hint) {
        // If the microphone can't be had, the button, hint and paging all stay as they were.
        if (!mRecorder.startRecord()) {
            return false;
        }
        mRecordButton.setSelected(true);
        mHintTV.setText(hint);
        EventBus.getDefault().post(new EventOnIsPageCanSlide(false));
        return true;
    }

    void finishRecord(int hint) {
        String path = mRecorder.stopRecord();
        mRecordButton.setSelected(false);
        mHintTV.setText(hint);
        EventBus.getDefault().post(new EventOnIsPageCanSlide(true));
        // stopRecord answers null when nothing was recording, for example on a release after a
        // failed start, and then no listener is called. The button, hint and paging are still
        // reset.
        if (path != null && mListener != null) {
            mListener.onRecordStatus(mRecorder.getRecordTime(), path);
        }
    }

    /**
     * Deleting rather than finishing drops the partial file and reports nothing to the listener.
     */
    public void onDestroy() {
        if (mRecorder.isRecording()) {
            mRecorder.deleteRecord();
        }
    }
}
