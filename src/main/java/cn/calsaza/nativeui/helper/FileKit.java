package cn.calsaza.nativeui.helper;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers.
 */
public class FileKit {
    /**
     * The file's bytes, or null when the path is empty or the file can't be read.
     */
    public static byte[] fileToStream(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Try-with-resources closes both streams on every path, including a failed read.
        try (InputStream in = new FileInputStream(path); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            // The file is read in chunks, but the whole file ends up in memory.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // A missing or unreadable file gives null, the same as an empty path.
            return null;
        }
    }
}
