/*
 * Stand-in for Tiny (com.zxy.tiny, an image compressor; not served): decodes the source image with
 * android.graphics and writes it again as a JPEG of the options' quality into a temporary file, off
 * the main thread; the callback hears the outcome on the main thread.
 */
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * On a new thread it decodes the path with BitmapFactory, writes a JPEG at the options' quality to
 * a new temp file, and posts the file path, or the IOException, to the main looper; it never
 * resizes.
 */
public class Tiny {
    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public FileCompressor source(String path) {
        return new FileCompressor(path);
    }

    public static class FileCompressOptions {
        public int quality = 75;
    }

    public interface FileCallback {
        void callback(boolean isSuccess, String outfile, Throwable t);
    }

    public static class FileCompressor {
        private final String mPath;
        private FileCompressOptions mOptions = new FileCompressOptions();

        FileCompressor(String path) {
            mPath = path;
        }

        public FileCompressor asFile() {
            return this;
        }

        public FileCompressor withOptions(FileCompressOptions options) {
            mOptions = options;
            return this;
        }

        public void compress(FileCallback callback) {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try {
                    String outfile = compress();
                    main.post(() -> callback.callback(true, outfile, null));
                } catch (IOException e) {
                    main.post(() -> callback.callback(false, null, e));
                }
            }, "tiny").start();
        }

        private String compress() throws IOException {
            Bitmap bitmap = BitmapFactory.decodeFile(mPath);
            if (bitmap == null) {
                throw new IOException("cannot decode " + mPath);
            }
            File out = File.createTempFile("tiny", ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, mOptions.quality, stream)) {
                    throw new IOException("cannot compress " + mPath);
                }
            } finally {
                bitmap.recycle();
            }
            return out.getAbsolutePath();
        }
    }
}
