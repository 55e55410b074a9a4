// Stand-in for android-gif-drawable's GifDrawable (its native decoder can't load on the JVM): the GIF's frames are
// decoded up front with Glide's Java GIF decoder into android.graphics Bitmaps and drawn in turn with their delays.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable implements Animatable {
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Bitmap[] mFrames;
    private final int[] mDelays;
    private int mFrame;
    private boolean mRunning;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            // The index always wraps back to the first frame, so this stub repeats the animation
            // until stop() whatever the GIF's loop count says; android-gif-drawable's GifDrawable
            // honours that loop count and stops after the last loop.
            mFrame = (mFrame + 1) % mFrames.length;
            invalidateSelf();
            if (mRunning) {
                scheduleSelf(this, SystemClock.uptimeMillis() + mDelays[mFrame]);
            }
        }
    };

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        StandardGifDecoder decoder = new StandardGifDecoder(new SimpleBitmapProvider());
        if (decoder.read(readAll(res.openRawResource(id))) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            throw new IOException("not a GIF: resource " + id);
        }
        mFrames = new Bitmap[decoder.getFrameCount()];
        mDelays = new int[mFrames.length];
        for (int i = 0; i < mFrames.length; i++) {
            decoder.advance();
            mDelays[i] = Math.max(20, decoder.getNextDelay());
            mFrames[i] = decoder.getNextFrame().copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    public int getNumberOfFrames() {
        return mFrames.length;
    }

    /** Shows the frame; an index past the end shows the last one. */
    public void seekToFrame(int frameIndex) {
        if (frameIndex < 0) {
            throw new IndexOutOfBoundsException("frame index " + frameIndex);
        }
        mFrame = Math.min(frameIndex, mFrames.length - 1);
        invalidateSelf();
    }

    @Override
    public void start() {
        if (!mRunning) {
            mRunning = true;
            scheduleSelf(mNextFrame, SystemClock.uptimeMillis() + mDelays[mFrame]);
        }
    }

    @Override
    public void stop() {
        mRunning = false;
        unscheduleSelf(mNextFrame);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(mFrames[mFrame], null, getBounds(), mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mFrames[0].getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mFrames[0].getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static class SimpleBitmapProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
