/*
 * Checks that ParseChatMsgHelper.getChatMsg turns a message type plus a JSON body into an
 * HNChatMsg whose view type marks the side, whose avatar is picked by sender, and whose content
 * class matches the type. One helper builds every body with the same targetId and time, so only
 * type, sender and content vary from case to case.
 */
package cn.calsaza.uikit.ui.chat;

import cn.calsaza.uikit.ui.chat.helper.ParseChatMsgHelper;
import cn.calsaza.uikit.ui.chat.model.ApplyChatContent;
import cn.calsaza.uikit.ui.chat.model.AudioChatContent;
import cn.calsaza.uikit.ui.chat.model.ChatContent.ContentType;
import cn.calsaza.uikit.ui.chat.model.HNChatMsg;
import cn.calsaza.uikit.ui.chat.model.HintChatContent;
import cn.calsaza.uikit.ui.chat.model.ImageChatContent;
import cn.calsaza.uikit.ui.chat.model.LinkChatContent;
import cn.calsaza.uikit.ui.chat.model.LocationChatContent;
import cn.calsaza.uikit.ui.chat.model.RecFriendChatContent;
import cn.calsaza.uikit.ui.chat.model.TextChatContent;
import cn.calsaza.uikit.ui.chat.model.VideoChatContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ParseChatMsgHelperTest {

    /**
     * Puts content verbatim as the JSON value of "content", so callers pass an already quoted
     * string or an object. The "1" argument is the id that sendId is compared with, and the two
     * png names are the own and the other avatar.
     */
    private static HNChatMsg parse(String type, String sendId, String content) {
        return ParseChatMsgHelper.getChatMsg(type, "{\"sendId\":\"" + sendId + "\",\"targetId\":\"x\",\"time\":\"100\",\"content\":"
                + content + "}", "1", "me.png", "you.png");
    }

    @Test
    public void eachKindBecomesItsRowOnItsSide() {
        HNChatMsg text = parse("text", "1", "\"hi△微笑△\"");
        // Sender "1" equals the current user id given in parse, so the row gets view type 32, the
        // own side.
        assertEquals(32, text.getViewType());
        // The body's time "100" comes back as 100000, that is, multiplied by 1000.
        assertEquals(100000, text.getCurrentTime());
        assertEquals("me.png", text.getChatContent().getAvatar());
        // Face markers between △ signs stay as raw text at parse time.
        assertEquals("hi△微笑△", ((TextChatContent) text.getChatContent()).getContent());

        // One body carries every file field, so the same JSON serves image, audio and video; each
        // content type reads only its own keys.
        String file = "{\"url\":\"big.png\",\"turl\":\"small.png\",\"audioUrl\":\"a.wav\",\"audioTime\":7}";
        // An image from the current user shows the url value, while the one from sender "2" below
        // shows turl.
        assertEquals("big.png", ((ImageChatContent) parse("image", "1", file).getChatContent()).getImage());
        HNChatMsg image = parse("image", "2", file);
        // A sender other than the current user gives view type 31 and the other avatar.
        assertEquals(31, image.getViewType());
        assertEquals("you.png", image.getChatContent().getAvatar());
        assertEquals("small.png", ((ImageChatContent) image.getChatContent()).getImage());
        AudioChatContent audio = (AudioChatContent) parse("audio", "2", file).getChatContent();
        assertEquals("a.wav", audio.getAudio());
        assertEquals(7, audio.getAudioDuration());
        assertEquals(7, ((VideoChatContent) parse("video", "2", file).getChatContent()).getVideoDuration());
        assertEquals("我是阿梅", ((ApplyChatContent) parse("apply", "2", "\"我是阿梅\"").getChatContent()).getContent());
        assertEquals("公园", ((LocationChatContent) parse("location", "2",
                "{\"latitude\":\"1\",\"longitude\":\"2\",\"locationName\":\"公园\"}").getChatContent()).getLocationName());
        assertEquals("3", ((RecFriendChatContent) parse("recFriend", "2", "{\"friendId\":\"3\"}").getChatContent()).getFriendId());

        HNChatMsg link = parse("link", "2", "{\"title\":\"车\",\"link\":\"http://l\"}");
        // A link gets view type 30, unlike the 31 and 32 of the side rows.
        assertEquals(30, link.getViewType());
        assertEquals("http://l", ((LinkChatContent) link.getChatContent()).getLink());
        // A type the parser has no case for, here "notice", also gets view type 30 and becomes
        // HINT content holding the raw string.
        HNChatMsg other = parse("notice", "2", "\"系统消息\"");
        assertEquals(30, other.getViewType());
        assertEquals(ContentType.HINT, other.getChatContent().getContentType());
        assertEquals("系统消息", ((HintChatContent) other.getChatContent()).getContent());
    }
}
