package cn.calsaza.uikit.ui.post.record;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import cn.calsaza.function.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The app's voice recorder: records the microphone (16 kHz, mono, 16 bit) into a file in the
 * cache, one recording at a time. No MP3 encoder is at hand without a native library, so the file
 * is a WAV, which the players the app uses read the same way.
 */
public class RecordMp3Util {
    private static final String TAG = RecordMp3Util.class.getSimpleName();
    private static final int SAMPLE_RATE = 16000;
    /**
     * 16-bit mono takes 2 bytes per sample: 16000 × 2 = 32000 bytes per second.
     */
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;
    private static RecordMp3Util sInstance;

    private final File mRecordDir;
    private AudioRecord mAudioRecord;
    private Thread mRecordThread;
    /**
     * volatile because the recording thread's loop reads it while the thread calling stopRecord
     * writes it.
     */
    private volatile boolean mIsRecording;
    private File mRecordFile;
    private long mRecordBytes;

    private RecordMp3Util(Context context) {
        mRecordDir = new File(context.getCacheDir(), "record");
    }

    public static synchronized RecordMp3Util getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RecordMp3Util(context.getApplicationContext());
        }
        return sInstance;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * Starts a new recording (dropping the last one); false when the microphone can't be had.
     */
    public synchronized boolean startRecord() {
        // Ends a running recording and drops the last file first, so only one recording exists at
        // a time. The lock is reentrant, so the nested synchronized calls don't block.
        deleteRecord();
        // At least 3200 bytes, a tenth of a second, even when the device minimum is smaller.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), BYTES_PER_SECOND / 10);
        try {
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // An AudioRecord that failed to initialise throws IllegalStateException here, which is
            // answered with false.
            mAudioRecord.startRecording();
        } catch (IllegalStateException | SecurityException e) {
            Logger.i(TAG + ", cannot record: " + e);
            release();
            return false;
        }
        mRecordDir.mkdirs();
        mRecordFile = new File(mRecordDir, "voice_" + System.currentTimeMillis() + ".wav");
        mRecordBytes = 0;
        mIsRecording = true;
        // The thread works on these locals, so a later recording that replaces the fields can't
        // switch its source or file.
        AudioRecord audioRecord = mAudioRecord;
        File file = mRecordFile;
        mRecordThread = new Thread(() -> {
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // Reserves room for the 44-byte WAV header, which is written once the data length
                // is known.
                out.write(new byte[44]);
                byte[] buffer = new byte[bufferSize];
                while (mIsRecording) {
                    int n = audioRecord.read(buffer, 0, buffer.length);
                    if (n > 0) {
                        out.write(buffer, 0, n);
                        mRecordBytes += n;
                    }
                }
                out.seek(0);
                out.write(wavHeader(mRecordBytes));
            } catch (IOException e) {
                Logger.i(TAG + ", record failed: " + e);
            }
        }, "voice-record");
        mRecordThread.start();
        return true;
    }

    /**
     * Ends the recording and answers its file, or null when none was going.
     */
    public synchronized String stopRecord() {
        if (!mIsRecording) {
            return null;
        }
        mIsRecording = false;
        try {
            // Waiting for the thread means the header is written and mRecordBytes is final before
            // the path is handed out or getRecordTime reads it. The AudioRecord is released only
            // after its last read.
            mRecordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        release();
        return mRecordFile.getAbsolutePath();
    }

    /**
     * The last recording's length in whole seconds, rounded up.
     */
    public int getRecordTime() {
        // Whole seconds, rounded up, at 32000 bytes per second: 40000 bytes gives 2, and 0 bytes
        // gives 0.
        return (int) ((mRecordBytes + BYTES_PER_SECOND - 1) / BYTES_PER_SECOND);
    }

    /**
     * Stops any recording and deletes the last recording's file.
     */
    public synchronized void deleteRecord() {
        stopRecord();
        if (mRecordFile != null && mRecordFile.delete()) {
            mRecordFile = null;
        }
    }

    private void release() {
        if (mAudioRecord != null) {
            // stop() throws on a record that never started, so it is only called while recording.
            if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                mAudioRecord.stop();
            }
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

    private static byte[] wavHeader(long dataBytes) {
        byte[] header = new byte[44];
        writeAscii(header, 0, "RIFF");
        // The RIFF size counts everything after its own 8 bytes: the data plus the 36 remaining
        // header bytes. Sizes are cast to int because the format's size fields are 32 bits wide.
        writeInt(header, 4, (int) (dataBytes + 36));
        writeAscii(header, 8, "WAVEfmt ");
        writeInt(header, 16, 16);
        header[20] = 1; // PCM
        header[22] = 1; // mono
        writeInt(header, 24, SAMPLE_RATE);
        writeInt(header, 28, BYTES_PER_SECOND);
        header[32] = 2; // block align
        header[34] = 16; // bits per sample
        writeAscii(header, 36, "data");
        writeInt(header, 40, (int) dataBytes);
        return header;
    }

    private static void writeAscii(byte[] to, int at, String text) {
        for (int i = 0; i < text.length(); i++) {
            to[at + i] = (byte) text.charAt(i);
        }
    }

    private static void writeInt(byte[] to, int at, int value) {
        for (int i = 0; i < 4; i++) {
            // Little-endian, as WAV requires: 16000 (0x3E80) is written as 80 3E 00 00.
            to[at + i] = (byte) (value >> (8 * i));
        }
    }
}
