package cn.calsaza.uikit.ui.chat.model;

/**
 * A notice row (center) of a message kind the chat has no row for: its text.
 */
public class HintChatContent implements ChatContent {
    /**
     * Nothing else is kept: a notice row carries only its text.
     */
    private final String content;

    public HintChatContent(String content) {
        this.content = content;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.HINT;
    }

    @Override
    public String getAvatar() {
        // Always null, whatever setAvatar was given, since the setter below keeps nothing.
        return null;
    }

    /** A notice row shows no avatar. */
    @Override
    public void setAvatar(String avatar) {
    }

    public String getContent() {
        return content;
    }
}
