/*
 * Starts the system pickers and camera capture for images and video, each through
 * startActivityForResult with the caller's request code, so the activity's onActivityResult
 * receives the outcome. The album methods choose a MediaStore pick or a typed GET_CONTENT by API
 * level, while the file methods always use an openable GET_CONTENT chooser. The capture methods
 * first create an empty file in the app's external files directory, expose it through a
 * FileProvider and give its path to the callback before the camera starts. Each entry point does
 * nothing for a null or destroyed activity.
 */
package cn.calsaza.function.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.calsaza.nativeui.common.callback.HNValueCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述: 选择相册
 */
public class ChooseAlbumHelper {

    /*****************************************打开系统相册*****************************************/
    /**
     * 打开系统相册-图片
     */
    public static void openAlbumImage(Activity activity, int requestCode) {
        if(activity==null||activity.isDestroyed()){
            return;
        }
        Intent intent;
        // Below KitKat (API 19), a typed GET_CONTENT is used; from KitKat on, the media store's
        // pick action over external images is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开系统相册-视频
     */
    public static void openAlbumVideo(Activity activity, int requestCode) {
        if(activity==null||activity.isDestroyed()){
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            // setDataAndType adds the video type while keeping the URI, because setType alone
            // would clear the data URI.
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        }
        activity.startActivityForResult(intent, requestCode);
    }

    //*****************************************打开文件系统*****************************************/
    /**
     * 打开系统文件-图片
     */
    public static void openFileImage(Activity activity, int requestCode) {
        if(activity==null||activity.isDestroyed()){
            return;
        }
        // CATEGORY_OPENABLE limits the results to items that can be opened as a stream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // 打开文件选择器
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");//选择图片
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开系统文件-视频
     */
    public static void openFileVideo(Activity activity, int requestCode) {
        if(activity==null||activity.isDestroyed()){
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // 打开文件选择器
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("video/*");//选择视频
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * 拍照
     */
    public static void openPhotoCapture(Activity activity, int requestCode, HNValueCallback<String> callback) {
        if(activity==null||activity.isDestroyed()){
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = null;
        try {
            file = createImageFile(activity);
            // A destroyed activity yields null and returns here. An IOException also leaves file
            // null, so the camera is never launched.
            if(file==null){
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (file != null) {
            // The authority is the package name plus ".fileprovider", for example
            // "com.example.app.fileprovider". getUriForFile throws IllegalArgumentException if no
            // FileProvider is declared with that authority.
            String authority = activity.getPackageName() + ".fileprovider";
            Logger.i("authority=" + authority);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, authority, file));
            if (null != callback) {
                // The path is reported before the camera runs, so the file exists but stays empty
                // until a capture is saved into it.
                callback.onReceive(file.getAbsolutePath());
            }
            activity.startActivityForResult(takePictureIntent, requestCode);
        }
    }



    private static File createImageFile(Activity activity) throws IOException {
        // Create an image file name
        if(activity==null||activity.isDestroyed()){
            return null;
        }
        // The pattern gives a name prefix of "JPEG_", eight date digits, "_", six time digits and
        // "_", and createTempFile appends a unique number and ".jpg".
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String timeStamp = sdf.format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // If getExternalFilesDir returns null, createTempFile falls back to the system temporary
        // directory.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    public static void openVideoCapture(Activity activity, int requestCode, HNValueCallback<String> callback) {
        if(activity==null||activity.isDestroyed()){
            return;
        }
        Intent videoCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        File file = null;
        try {
            file = createVideoFile(activity);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (file != null) {
            String authority = activity.getPackageName() + ".fileprovider";
            Logger.i("CommonUtil, authority=" + authority);
            videoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, authority, file));
            // A quality value of 1 requests high-quality video, while 0 would request low quality.
            videoCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            if (null != callback)
                callback.onReceive(file.getAbsolutePath());
            activity.startActivityForResult(videoCaptureIntent, requestCode);
        }
    }

    private static File createVideoFile(Activity activity) throws IOException {
        if(activity==null||activity.isDestroyed()){
            return null;
        }
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String timeStamp = sdf.format(new Date());
        String videoFileName = "VIDEO_" + timeStamp + "_";
        // Videos are created under DIRECTORY_DCIM and images under DIRECTORY_PICTURES, both in the
        // app's own external files area.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        return File.createTempFile(
                videoFileName,  /* prefix */
                ".mp4",         /* suffix */
                storageDir      /* directory */
        );
    }
}
