/*
 * Holds one recording, given by setRecordInfo, and at most one MediaPlayer. Play, cancel and send
 * each call stopPlay first, which releases any player and unselects the play button. Cancel then
 * deletes the file and hides the view; send hides it and passes the duration and path to the send
 * listener. So setRecordInfo and setOnSendListener must be called before the buttons are used.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.Logger;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.post.RecordPresenter;

import java.io.File;
import java.io.IOException;

/**
 * A tap-mode recording before it is sent: play it back, send it (to the send listener) or drop it.
 */
public class RecordPlayView extends LinearLayout {
    private final TextView mPlayTV;
    private MediaPlayer mPlayer;
    private int mRecordTime;
    private String mRecordPath;
    private RecordPresenter.OnRecordStatusListener mSendListener;

    public RecordPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_record_play, this, true);
        mPlayTV = findViewById(R.id.tv_play);
        mPlayTV.setOnClickListener(v -> play());
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            stopPlay();
            new File(mRecordPath).delete();
            setVisibility(GONE);
        });
        findViewById(R.id.tv_send).setOnClickListener(v -> {
            stopPlay();
            setVisibility(GONE);
            mSendListener.onRecordStatus(mRecordTime, mRecordPath);
        });
    }

    public void setOnSendListener(RecordPresenter.OnRecordStatusListener listener) {
        mSendListener = listener;
    }

    public void setRecordInfo(int recordTime, String recordPath) {
        mRecordTime = recordTime;
        mRecordPath = recordPath;
        mPlayTV.setText(getResources().getString(R.string.voice_duration, String.valueOf(recordTime)));
    }

    private void play() {
        // Releasing any earlier player first means a second tap restarts from the beginning
        // instead of playing two at once.
        stopPlay();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mRecordPath);
            mPlayer.prepare();
            // When the clip finishes, the player is released and the button reset, just as with a
            // manual stop.
            mPlayer.setOnCompletionListener(mediaPlayer -> stopPlay());
            mPlayer.start();
            mPlayTV.setSelected(true);
        } catch (IOException e) {
            // An unreadable path is only logged; the view stays stopped and nothing is thrown.
            Logger.i("RecordPlayView, cannot play " + mRecordPath + ": " + e);
            stopPlay();
        }
    }

    private void stopPlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPlayTV.setSelected(false);
    }

    /**
     * Lets the owner release a playing player when it goes away.
     */
    public void onDestroy() {
        stopPlay();
    }
}
