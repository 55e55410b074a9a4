package cn.calsaza.uikit.ui.chat.model;

/**
 * The content of one chat row: its kind, which picks the block the adapter shows, and the avatar
 * shown beside it.
 */
public interface ChatContent {
    enum ContentType {
        TEXT, IMAGE, VOICE, VIDEO, APPLY, LOCATION, REC_FRIEND, LINK, HINT
    }

    ContentType getContentType();

    String getAvatar();

    /**
     * Lets a row's avatar be set or replaced after the content is built.
     */
    void setAvatar(String avatar);
}
