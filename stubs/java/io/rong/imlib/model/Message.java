/*
 * Stand-in for RongCloud's message (io.rong.imlib.model; see RongIMClient): its target, kind and
 * content.
 */
package io.rong.imlib.model;

public class Message {
    private final String mTargetId;
    private final String mType;
    private final String mContent;

    public Message(String targetId, String type, String content) {
        mTargetId = targetId;
        mType = type;
        mContent = content;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public String getType() {
        return mType;
    }

    public String getContent() {
        // Content is a plain String here; RongCloud's Message holds a MessageContent.
        return mContent;
    }
}
