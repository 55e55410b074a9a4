package cn.calsaza.nativeui.common.kumanIM;

/**
 * A message as the IM server hands it out, live or in history: its kind and the private message
 * JSON.
 */
public class KumanMessage {
    private String msgType;
    /**
     * This is itself the JSON text of a Private*Msg, parsed again by the class for msgType.
     */
    private String content;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
