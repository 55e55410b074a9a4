/*
 * Records while the button is held down. A touch-down starts recording and shows the release hint,
 * and lifting the finger or a cancelled gesture ends it and restores the hold hint.
 */
package cn.calsaza.uikit.ui.post;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;

import cn.calsaza.uikit.R;

/**
 * 按住说话: records while the button is held; on release the recording is reported.
 */
public class LongPressPresenter extends RecordPresenter {

    @SuppressLint("ClickableViewAccessibility")
    public LongPressPresenter(Activity activity) {
        super(activity);
        mHintTV.setText(R.string.record_hold_to_talk);
        mRecordButton.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startRecord(R.string.record_release_to_send);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    finishRecord(R.string.record_hold_to_talk);
                    break;
            }
            // Returning true consumes every event, including the down, so this view keeps
            // receiving the gesture until its up or cancel.
            return true;
        });
    }
}
