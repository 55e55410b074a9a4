package cn.calsaza.uikit.ui.chat.helper;

import android.content.Context;

/**
 * 声音助手: the one instance the chat screens take for their voice clips.
 */
public class VoiceHelper {
    /**
     * Created lazily on first get(). The method is synchronized, so concurrent first calls still
     * share one instance.
     */
    private static VoiceHelper sInstance;

    private VoiceHelper() {
    }

    public static synchronized VoiceHelper get(Context context) {
        if (sInstance == null) {
            sInstance = new VoiceHelper();
        }
        return sInstance;
    }
}
