/*
 * Parses one stored message's JSON into an HNChatMsg, matching the row the chat screen shows for
 * it live. getChatMsg compares sendId with the given user id to pick the side and avatar. It then
 * picks a ChatContent class by msgType, reading the nested content object into the matching
 * kumanIM type. Finally it sets the row time from the message's seconds.
 */
package cn.calsaza.uikit.ui.chat.helper;

import android.text.TextUtils;

import cn.calsaza.nativeui.common.kumanIM.FileContent;
import cn.calsaza.nativeui.common.kumanIM.LinkContent;
import cn.calsaza.nativeui.common.kumanIM.LocationContent;
import cn.calsaza.nativeui.common.kumanIM.RecFriendContent;
import cn.calsaza.uikit.ui.chat.model.ApplyChatContent;
import cn.calsaza.uikit.ui.chat.model.AudioChatContent;
import cn.calsaza.uikit.ui.chat.model.ChatContent;
import cn.calsaza.uikit.ui.chat.model.HNChatMsg;
import cn.calsaza.uikit.ui.chat.model.HintChatContent;
import cn.calsaza.uikit.ui.chat.model.ImageChatContent;
import cn.calsaza.uikit.ui.chat.model.LinkChatContent;
import cn.calsaza.uikit.ui.chat.model.LocationChatContent;
import cn.calsaza.uikit.ui.chat.model.RecFriendChatContent;
import cn.calsaza.uikit.ui.chat.model.TextChatContent;
import cn.calsaza.uikit.ui.chat.model.VideoChatContent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Turns a history message (its kind and private message JSON) into a chat row, the way the chat
 * screen shows the same message live.
 */
public class ParseChatMsgHelper {

    /**
     * One's own messages (sent by sendUserId) become right rows with sendAvatar, the partner's left
     * rows with targetAvatar; links, and kinds the chat has no row for (as a notice), center rows.
     * The row's time is the message's, from seconds.
     */
    public static HNChatMsg getChatMsg(String msgType, String content, String sendUserId,
                                       String sendAvatar, String targetAvatar) {
        // Only three fields of the parsed object are used: sendId, content and time.
        JSONObject msg = JSON.parseObject(content);
        // TextUtils.equals treats two nulls as equal, so a null sendUserId and a message with no
        // sendId count as one's own.
        boolean own = TextUtils.equals(sendUserId, msg.getString("sendId"));
        // 32 places the row on the right for one's own messages and 31 on the left for the
        // partner's. Link and unknown kinds later override it with 30, centered.
        int viewType = own ? 32 : 31;
        String avatar = own ? sendAvatar : targetAvatar;
        ChatContent chatContent;
        // String.valueOf turns a null msgType into "null", which falls to the default branch
        // instead of throwing inside the switch.
        switch (String.valueOf(msgType)) {
            case "text":
                chatContent = new TextChatContent(ChatContent.ContentType.TEXT, msg.getString("content"), avatar);
                break;
            case "image":
                FileContent image = msg.getObject("content", FileContent.class);
                // One's own images show the full url, while the partner's show the thumbnail url.
                chatContent = new ImageChatContent(own ? image.getUrl() : image.getTurl(), avatar);
                break;
            case "audio":
                FileContent audio = msg.getObject("content", FileContent.class);
                // Voice rows start as not playing.
                chatContent = new AudioChatContent(audio.getAudioUrl(), audio.getAudioTime(), avatar, false);
                break;
            case "video":
                FileContent video = msg.getObject("content", FileContent.class);
                // Video reads its url and length from the same audioUrl and audioTime fields that
                // voice uses.
                chatContent = new VideoChatContent(video.getAudioUrl(), video.getAudioTime(), avatar, false);
                break;
            case "apply":
                chatContent = new ApplyChatContent(msg.getString("content"), avatar);
                break;
            case "location":
                LocationContent location = msg.getObject("content", LocationContent.class);
                chatContent = new LocationChatContent(avatar, location.getLatitude(), location.getLongitude(),
                        location.getLocationName(), location.getLocationAddress(), location.getMapImage());
                break;
            case "recFriend":
                RecFriendContent friend = msg.getObject("content", RecFriendContent.class);
                chatContent = new RecFriendChatContent(avatar, friend.getFriendId(), friend.getFriendName(),
                        friend.getFriendAvatar());
                break;
            case "link":
                LinkContent link = msg.getObject("content", LinkContent.class);
                // Link rows are centered whoever sent them, but they still carry the sender's
                // avatar.
                viewType = 30;
                chatContent = new LinkChatContent(link.getLinkImage(), link.getTitle(), link.getPrice(),
                        link.getLink(), avatar);
                break;
            default:
                viewType = 30;
                // Any other kind is shown as a centered notice, with its content read as plain
                // text.
                chatContent = new HintChatContent(msg.getString("content"));
                break;
        }
        HNChatMsg chatMsg = new HNChatMsg(viewType, chatContent);
        // Converts seconds to milliseconds, so 1000000000 becomes 1000000000000. A missing time
        // reads as 0.
        chatMsg.setCurrentTime(msg.getLongValue("time") * 1000);
        return chatMsg;
    }
}
