package cn.calsaza.uikit.ui.post;

import android.app.Activity;

import cn.calsaza.uikit.R;

/**
 * 点击录音: a tap starts recording, the next tap ends it and reports the recording.
 */
public class ClickPresenter extends RecordPresenter {

    public ClickPresenter(Activity activity) {
        super(activity);
        mHintTV.setText(R.string.record_tap_to_start);
        // The shared recorder's state decides whether a tap starts or ends a recording; after a
        // failed start, the next tap simply tries again.
        mRecordButton.setOnClickListener(v -> {
            if (mRecorder.isRecording()) {
                finishRecord(R.string.record_tap_to_start);
            } else {
                startRecord(R.string.record_tap_to_stop);
            }
        });
    }
}
