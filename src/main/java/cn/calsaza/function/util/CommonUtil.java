/*
 * Saves an image as a PNG in the shared pictures directory, either from a URL downloaded on a new
 * thread or from base64 text. Both paths decode to a Bitmap and end in saveBitmap, which writes
 * the file, broadcasts a media-scan request and shows the toast on the main thread. Every failure
 * is only logged, and in that case no toast appears.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述: 保存图片到相册 (the pictures directory), then a toast with the given text.
 */
public class CommonUtil {

    /**
     * Downloads the image at the url on a worker thread and saves it.
     */
    public static void saveOnlineBitmap(Context context, final String url, final String toastText) {
        // Uses the application context, so the worker thread does not keep the caller's activity.
        final Context appContext = context.getApplicationContext();
        // Starts one new thread per call, because network I/O may not run on the main thread.
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    // decodeStream returns null when the data is not an image. saveBitmap then
                    // logs and stops.
                    saveBitmap(appContext, BitmapFactory.decodeStream(in), toastText);
                }
            } catch (IOException e) {
                // Catches both a malformed URL (MalformedURLException is an IOException) and
                // connection or read errors. The caller is not told.
                Logger.i("CommonUtil, saveOnlineBitmap failed: " + e);
            } finally {
                // Runs even when decoding or saving fails, so the connection is always released.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).start();
    }

    /**
     * Saves base64 image data, plain or as a data url ("data:image/png;base64,xxxx").
     */
    public static void saveBase64Bitmap(Context context, String imageData, String toastText) {
        if (TextUtils.isEmpty(imageData)) {
            return;
        }
        // For "data:image/png;base64,AAAA" this keeps "AAAA". With no comma, indexOf gives -1, so
        // the whole string is kept.
        String base64 = imageData.substring(imageData.indexOf(',') + 1);
        try {
            // DEFAULT accepts line breaks in the input. Bad characters or padding throw
            // IllegalArgumentException.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            saveBitmap(context.getApplicationContext(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length), toastText);
        } catch (IllegalArgumentException e) {
            Logger.i("CommonUtil, saveBase64Bitmap: not base64");
        }
    }

    private static void saveBitmap(Context context, Bitmap bitmap, String toastText) {
        // Both callers pass the decoder's result straight in, which is null for undecodable data.
        if (bitmap == null) {
            Logger.i("CommonUtil, saveBitmap: no image");
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The file is named by the current time in milliseconds, as IMG_<millis>.png.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
        // mkdirs runs only when the directory is missing. If it cannot be created, nothing is
        // written and there is no toast.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Logger.i("CommonUtil, saveBitmap: cannot create " + dir);
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 has no effect, because PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.i("CommonUtil, saveBitmap failed: " + e);
            return;
        }
        // Lets the album see the new picture.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        // The toast needs a looper thread. Posting to the main looper works whether this runs on
        // the download thread or the caller's.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show());
    }
}
