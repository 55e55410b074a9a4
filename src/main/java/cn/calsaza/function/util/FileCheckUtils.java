/*
 * Tells whether a path names an existing file of at most about 50 MB: isNormalVideo opens the
 * file, takes its byte count from available() on the freshly opened stream, and isValidSize
 * applies the limit. An empty path, a missing file, a failed open or a read error all give false.
 */
package cn.calsaza.function.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/*
 * 校验视频文件是否正常
 * */
public class FileCheckUtils {

    public static final String TAG = FileCheckUtils.class.getSimpleName();

    public static boolean isNormalVideo(String mVideoPath) {

        if (TextUtils.isEmpty(mVideoPath)) {
            return false;
        }
        File mFile = new File(mVideoPath);
        if (mFile.exists()){
            FileInputStream in = null;
            try {
                in = new FileInputStream(mFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (in == null) {
                return false;
            }
            try {
                int size = in.available();
                Log.e(TAG,"字节 size:"+size);
                return isValidSize(size);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return false;
    }

    private static boolean isValidSize(int size) {
        // size / (1024*1024) is integer division, so the megabyte count is whole before it becomes
        // a double: 53,477,375 bytes gives 50 and passes, while 53,477,376 bytes (51 MB) gives 51
        // and fails.
        double sizeMb = size / (1024*1024);
        Log.e(TAG,"兆 size:"+sizeMb);
        if (sizeMb> 50) {
            return false;
        }
        return true;
    }
}
