/*
 * Copies the content behind a Uri into a new file in the app's cache directory on the AsyncTask
 * background thread, then reports on the main thread. doInBackground returns the copy's absolute
 * path, or null after storing the cause in mError. onPostExecute reads null as failure and wraps
 * the stored error for the callback. A failure therefore never reaches the callback as a thrown
 * exception.
 */
package cn.calsaza.nativeui.server.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * Copies a picked image (a content or file Uri) into the app's cache, off the main thread, and
 * reports the copy's path (or the failure) on the main thread.
 */
public class RequestChatImageTask extends AsyncTask<Void, Void, String> {
    private final WeakReference<Context> mContext;
    private final Uri mUri;
    private final HNCallback<String, HNError> mCallback;
    private IOException mError;

    public RequestChatImageTask(Context context, Uri uri, HNCallback<String, HNError> callback) {
        // The application context is held weakly, so the task keeps no activity alive while it
        // runs.
        mContext = new WeakReference<>(context.getApplicationContext());
        mUri = uri;
        mCallback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        Context context = mContext.get();
        if (context == null || mUri == null) {
            mError = new IOException("no image");
            return null;
        }
        // The file name carries the current millisecond time, so copies made at different times
        // get different files.
        File image = new File(context.getCacheDir(), "chat_image_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(mUri);
             OutputStream out = new FileOutputStream(image)) {
            // openInputStream can return null; throwing here sends that case down the same catch
            // and failure path as a read error.
            if (in == null) {
                throw new IOException("cannot open " + mUri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return image.getAbsolutePath();
        } catch (IOException e) {
            // mError is written on the background thread and read in onPostExecute, which
            // AsyncTask runs only after doInBackground has returned.
            mError = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path == null) {
            mCallback.onFail(new NoThrowError(mError));
        } else {
            mCallback.onSuccess(path);
        }
    }
}
