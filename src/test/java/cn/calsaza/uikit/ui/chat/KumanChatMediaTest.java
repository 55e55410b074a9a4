/*
 * Robolectric tests for the chat's media paths: faces in text, album images, picked videos and the
 * size rule, recorded voice and its playback, the recorded voice intro, location, and friend
 * cards. Each test grants the permissions it needs on the application, opens a chat through
 * ChatScreens, and then drives the picker or recorder screen it starts. The picker's result is
 * handed back through the chat's shadow, and the test waits for the new row. Shared static state
 * is set here: the audio source that holdToTalk installs, the Videos provider's path, and the
 * media player info. releasePlayers clears the video player state and the audio source after each
 * test; JUnit runs it before the base class's closeAll.
 */
package cn.calsaza.uikit.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calsaza.StandIn;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.FileCheckUtils;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.nativeui.common.kumanIM.FileContent;
import cn.calsaza.nativeui.common.kumanIM.KumanIMClient;
import cn.calsaza.nativeui.common.kumanIM.KumanMessage;
import cn.calsaza.nativeui.map.BaiduMapActivity;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.chat.model.AudioChatContent;
import cn.calsaza.uikit.ui.chat.model.ChatContent.ContentType;
import cn.calsaza.uikit.ui.chat.model.ImageChatContent;
import cn.calsaza.uikit.ui.chat.model.RecFriendChatContent;
import cn.calsaza.uikit.ui.chat.model.VideoChatContent;
import cn.calsaza.uikit.ui.post.RecordDialogFragment;
import cn.calsaza.uikit.ui.post.RecordPresenter;
import cn.calsaza.uikit.ui.post.face.FaceManager;
import cn.calsaza.uikit.ui.post.video.SelectVideoActivity;
import cn.calsaza.uikit.ui.widget.RecordView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import pl.droidsonroids.gif.GifDrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KumanChatMediaTest extends ChatScreens {

    @After
    public void releasePlayers() {
        // Jzvd keeps its current player statically, so it is released here to stop one test's
        // full-screen player from reaching the next.
        Jzvd.releaseAllVideos();
        // The audio source is static, so the paced source from holdToTalk would otherwise stay for
        // later tests.
        ShadowAudioRecord.clearSource();
    }

    private static void grant(String... permissions) {
        // Permissions are granted on the application's shadow, so permission checks on any
        // activity of the test pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static View laidOut(View view) {
        // The width is exactly 720 and the height is at most 1200; the view is then laid out at
        // the height it chose, so its children are bound.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, view.getMeasuredHeight());
        return view;
    }

    private static int faces(CharSequence text) {
        // The cast requires styled text, since a plain String would throw ClassCastException;
        // every ImageSpan across the whole text is counted, one per shown face.
        return ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length;
    }

    /** Records about a second (a microphone that delivers in real time) on the long-press page. */
    private static void holdToTalk(RecordView recordView) throws InterruptedException {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // Each read sleeps one millisecond per 32 bytes, so a 3200-byte buffer takes
                    // 100 ms and audio arrives at a steady pace instead of all at once.
                    Thread.sleep(sizeInBytes / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Every read reports a full buffer, so the recorder never sees a short read.
                return sizeInBytes;
            }
        });
        // The long-press page's button is reached through the private mLongPressPresenter of the
        // record view.
        View button = ((RecordPresenter) field(recordView, "mLongPressPresenter")).getView().findViewById(R.id.iv_record);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The finger is held for 1.1 seconds of real time while the recorder reads the paced
        // source; the voice test allows one to two seconds for this.
        Thread.sleep(1100);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void facesGoFromThePanelIntoTheTextAndRoundTrip() {
        // The face looked up by its bare name carries a name wrapped in △ marks, while looking up
        // the wrapped form finds nothing.
        assertEquals("△微笑△", FaceManager.getInstance().getFaceByName("微笑").getName());
        assertNull(FaceManager.getInstance().getFaceByName("△微笑△"));
        List<KumanMessage> received = new CopyOnWriteArrayList<>();
        // The partner's text holds one wrapped face name; opened later, the chat must show it as
        // one image span.
        partner("2", received).send("text", "3", "好△大笑△", null, null);
        StandIn.await(() -> !received.isEmpty());
        KumanChatActivity chat = open("3", "2").get();
        assertTrue(faces(((TextView) row(chat, rows(chat) - 1).findViewById(R.id.tv_text)).getText()) == 1);

        chat.findViewById(R.id.iv_face).performClick();
        View faceView = laidOut(chat.findViewById(R.id.faceView));
        assertEquals(View.VISIBLE, faceView.getVisibility());
        // The face panel has two pages with one tab each.
        assertEquals(2, ((ViewPager) faceView.findViewById(R.id.pager_face)).getAdapter().getCount());
        assertEquals(2, ((TabLayout) faceView.findViewById(R.id.tablayout_face)).getTabCount());
        @SuppressWarnings("unchecked")
        RecyclerView page = (RecyclerView) laidOut(((List<View>) field(faceView, "mFaceViewList")).get(0));
        page.findViewHolderForAdapterPosition(0).itemView.performClick();
        EditText input = chat.findViewById(R.id.et_type);
        // Picking a face puts its wrapped name into the input, shown as one image span.
        assertEquals("△微笑△", input.getText().toString());
        assertEquals(1, faces(input.getText()));

        int before = rows(chat);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The partner's list already holds the echo of its own earlier text, so a size of 2 means
        // the face message reached it.
        StandIn.await(() -> rows(chat) == before + 1 && received.size() == 2);
        TextView sent = row(chat, before).findViewById(R.id.tv_text);
        assertEquals("△微笑△", sent.getText().toString());
        assertEquals(1, faces(sent.getText()));
        // The partner receives the wrapped name as text, so the face survives the round trip.
        assertTrue(received.get(1).getContent().contains("△微笑△"));
    }

    @Test
    public void imageNeedsStorageThenComesFromTheAlbumAndOpensLarge() {
        KumanChatActivity chat = open("3", "1").get();
        chat.findViewById(R.id.tv_pic).performClick();
        // The first tap only asks for storage; the request's code and permissions are returned to
        // the activity, both denied.
        ShadowActivity.PermissionsRequest request = shadowOf(chat).getLastRequestedPermission();
        chat.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Denial shows a dialog whose message is the storage hint string.
        assertEquals(chat.getString(R.string.permission_hint_write_storage),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.tv_pic).performClick();
        ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
        // With storage granted, the tap starts the album for a result with request code 111.
        assertEquals(111, album.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked content URI resolves to two bytes through the shadow content resolver, so the
        // upload has a file to read.
        shadowOf(chat.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{7, 7}));
        int before = rows(chat);
        shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        StandIn.await(() -> rows(chat) == before + 1);
        String url = ((ImageChatContent) msg(chat, before).getChatContent()).getImage();
        // The uploaded image is referenced by a URL under the relay's file path.
        assertTrue(url.startsWith("http://127.0.0.1:8808/chat/file/"));

        row(chat, before).findViewById(R.id.iv_img).performClick();
        Intent large = shadowOf(chat).getNextStartedActivity();
        Activity largeImage = Robolectric.buildActivity(ViewLargeImageActivity.class, large).setup().get();
        largeImage.findViewById(R.id.iv_large_image).performClick();
        // Tapping the large image closes that screen.
        assertTrue(largeImage.isFinishing());
    }

    public static class Videos extends ContentProvider {
        /**
         * Set by the test before the provider is used; this is the file the picked video points
         * at.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A MatrixCursor row must match its column count, so this query expects a three-column
            // projection; any other count makes addRow throw IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path, "clip.mp4", 12850L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void videoIsPickedSizeCheckedSentAndPlaysFullScreen() throws Exception {
        File clip = File.createTempFile("clip", ".mp4");
        try (RandomAccessFile out = new RandomAccessFile(clip, "rw")) {
            out.write(new byte[]{1, 2, 3});
        }
        // The provider's row now points at the three-byte temporary clip.
        Videos.path = clip.getPath();
        Robolectric.setupContentProvider(Videos.class, "media");
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        KumanChatActivity chat = open("4", "5").get();
        chat.findViewById(R.id.tv_capture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // The capture button starts the video picker for a result with request code 109.
        assertEquals(109, pick.requestCode);
        Activity select = Robolectric.buildActivity(SelectVideoActivity.class, pick.intent).setup().get();
        ListView list = select.findViewById(R.id.list_video);
        // Clicking the first item picks the only row the provider returned; the picker's result
        // code and intent are then handed back to the chat.
        list.performItemClick(null, 0, 0);
        int before = rows(chat);
        shadowOf(chat).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        StandIn.await(() -> rows(chat) == before + 1);
        // The row built from the provider's 12850 is expected to give a video duration of 12.
        assertEquals(12, ((VideoChatContent) msg(chat, before).getChatContent()).getVideoDuration());
        // The cover's options stay with the cover: a later image through the same context shows no cover placeholder.
        ImageView later = new ImageView(chat);
        GlideUtils.load(chat.getApplicationContext(), "http://127.0.0.1:8808/img/later.png", later);
        assertNull(later.getDrawable());

        row(chat, before).findViewById(R.id.layout_video).performClick();
        // Tapping the video row makes a JzvdStd the current player.
        assertTrue(Jzvd.CURRENT_JZVD instanceof JzvdStd);

        try (RandomAccessFile out = new RandomAccessFile(clip, "rw")) {
            // The clip grows to exactly 51 MiB (53,477,376 bytes), the first size the rule
            // rejects.
            out.setLength(51 * 1024 * 1024);
        }
        shadowOf(chat).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // Handing back the same pick with the larger file shows the too-large toast.
        assertEquals(chat.getString(R.string.video_too_large), ShadowToast.getTextOfLatestToast());
        // Idling the main looper for 500 ms lets any delayed step run, so the unchanged row count
        // shows no second video was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(before + 1, rows(chat));
        clip.delete();
    }

    @Test
    public void videoSizeRuleAllowsUpTo50WholeMegabytes() throws Exception {
        File clip = File.createTempFile("size", ".mp4");
        try (RandomAccessFile out = new RandomAccessFile(clip, "rw")) {
            // One byte under 51 MiB is 50.99 whole megabytes, so the clip passes; at exactly 51
            // MiB it fails.
            out.setLength(51 * 1024 * 1024 - 1);
            assertTrue(FileCheckUtils.isNormalVideo(clip.getPath()));
            out.setLength(51 * 1024 * 1024);
            assertFalse(FileCheckUtils.isNormalVideo(clip.getPath()));
        }
        // A path that does not exist is also rejected.
        assertFalse(FileCheckUtils.isNormalVideo(clip.getPath() + ".missing"));
        clip.delete();
    }

    @Test
    public void voiceIsRecordedSentAndPlaysWithItsIndicator() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every media source reports a 500 ms length with no preparation delay, so playback
        // finishes once the looper idles past 500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        KumanChatActivity chat = open("4", "1").get();
        // The voice toggle swaps the keyboard for the record view.
        chat.findViewById(R.id.check_voice_keyboard).performClick();
        RecordView recordView = chat.findViewById(R.id.view_record);
        assertEquals(View.VISIBLE, recordView.getVisibility());
        int before = rows(chat);
        holdToTalk(recordView);
        StandIn.await(() -> rows(chat) == before + 1);
        // Once the recording is sent, the record view is hidden again.
        assertEquals(View.GONE, recordView.getVisibility());
        AudioChatContent voice = (AudioChatContent) msg(chat, before).getChatContent();
        // The 1.1-second hold is expected to be stored as one or two seconds, which leaves room
        // for timing drift.
        assertTrue(voice.getAudioDuration() >= 1 && voice.getAudioDuration() <= 2);
        assertTrue(voice.getAudio().startsWith("http://127.0.0.1:8808/chat/file/"));

        row(chat, before).performClick();
        // Tapping the row starts playback and the animated indicator.
        assertTrue(voice.isPlay());
        assertTrue(((GifDrawable) ((android.widget.ImageView) row(chat, before).findViewById(R.id.gif_voice)).getDrawable()).isRunning());
        // Idling 600 ms, past the 500 ms length, completes playback; this must clear the play flag
        // and stop the indicator.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(voice.isPlay());
        assertFalse(((GifDrawable) ((android.widget.ImageView) row(chat, before).findViewById(R.id.gif_voice)).getDrawable()).isRunning());
    }

    private static boolean playing(View row) {
        // The indicator must hold a GifDrawable, or the cast throws; running means the animation
        // is playing.
        return ((GifDrawable) ((android.widget.ImageView) row.findViewById(R.id.gif_voice)).getDrawable()).isRunning();
    }

    @Test
    public void aVoiceRowPlaysAfterOlderRowsComeInAndARowReusedForTextPlaysNothing() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        List<KumanMessage> echoes = new CopyOnWriteArrayList<>();
        KumanIMClient partner = partner("6", echoes);
        // Eleven texts and then a one-second voice make twelve messages, so the first page of ten
        // ends with the voice at position 9.
        for (int i = 1; i <= 11; i++) {
            partner.send("text", "3", "t" + i, null, null);
        }
        FileContent clip = new FileContent();
        clip.setAudioTime(1);
        partner.send("audio", "3", clip, new byte[]{4}, "wav");
        StandIn.await(() -> echoes.size() == 12);
        KumanChatActivity chat = open("3", "6").get();
        // Laying out up to row 9 binds the voice row before the older rows are pulled in.
        row(chat, 9);
        View refresh = chat.findViewById(R.id.refreshLayout);
        for (int[] touch : new int[][]{{0, 100}, {2, 400}, {1, 400}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 100, touch[1], 0));
        }
        // The two older texts are inserted in front, which moves the voice row from position 9 to
        // position 11.
        StandIn.await(() -> rows(chat) == 12);

        // The voice row at its new position plays and then stops after 600 ms, past the 500 ms
        // length.
        row(chat, 11).performClick();
        assertTrue(playing(row(chat, 11)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(playing(row(chat, 11)));

        partner.send("text", "3", "t12", null, null);
        StandIn.await(() -> rows(chat) == 13);
        // Every row except the voice row is tapped, including views rebound from it for text; none
        // of these taps may start the voice.
        for (int i = 0; i < 13; i++) {
            if (i != 11) {
                row(chat, i).performClick();
            }
        }
        assertFalse(((AudioChatContent) msg(chat, 11).getChatContent()).isPlay());
    }

    @Test
    public void datingVoiceIntroIsRecordedInTheBottomDialogHeldOrTappedAndUploaded() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO);
        HNUserInfo user = new HNUserInfo();
        user.setUserId("2");
        // The stored account's user id decides whose voice intro is uploaded and then read back.
        AccountUtils.updateHNUserInfo(user);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecordDialogFragment.newInstance(true).show(host.getSupportFragmentManager(), "record");
        // show() commits the dialog asynchronously, so the main looper is idled before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecordDialogFragment dialog = (RecordDialogFragment) host.getSupportFragmentManager().findFragmentByTag("record");
        holdToTalk(dialog.getDialog().findViewById(R.id.view_record));
        // Each await polls the user info until it mentions a voice intro.
        StandIn.await(() -> userInfo("2").contains("voiceIntro"));
        // After the upload the dialog dismisses itself.
        StandIn.await(() -> dialog.isRemoving() || !dialog.isAdded());

        // The second round uses user 3, so its upload cannot satisfy the first user's check.
        user.setUserId("3");
        AccountUtils.updateHNUserInfo(user);
        RecordDialogFragment.newInstance(true).show(host.getSupportFragmentManager(), "tap");
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ((RecordDialogFragment) host.getSupportFragmentManager().findFragmentByTag("tap")).getDialog()
                .findViewById(R.id.view_record);
        // The tap page's button is reached through the private mClickPresenter; one tap starts
        // recording and a second tap 300 ms later stops it.
        View tap = ((RecordPresenter) field(sheet, "mClickPresenter")).getView().findViewById(R.id.iv_record);
        tap.performClick();
        Thread.sleep(300);
        tap.performClick();
        // On the tap page the recording is only uploaded when send is pressed.
        sheet.findViewById(R.id.tv_send).performClick();
        StandIn.await(() -> userInfo("3").contains("voiceIntro"));
    }

    private static String userInfo(String userId) {
        try (InputStream in = new URL("http://127.0.0.1:8808/chat/userInfo?userId=" + userId).openStream()) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // response body as one string.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void locationIsSentFromTheDeviceAndOpensItsMap() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.5);
        // The device's last known GPS fix is 31.5, 120.25; the map screen later shows the
        // longitude.
        here.setLongitude(120.25);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        KumanChatActivity chat = open("2", "3").get();
        chat.findViewById(R.id.tv_location).performClick();
        Intent send = shadowOf(chat).getNextStartedActivity();
        // The location button opens the send-location screen rather than sending at once.
        assertEquals(BaiduSendLocationActivity.class.getName(), send.getComponent().getClassName());
        Activity sender = Robolectric.buildActivity(BaiduSendLocationActivity.class, send).setup().get();
        ((EditText) sender.findViewById(R.id.et_name)).setText("公司");
        int before = rows(chat);
        sender.findViewById(R.id.tv_send).performClick();
        // Sending the named place closes the send-location screen; the new row arrives afterwards
        // through the relay.
        assertTrue(sender.isFinishing());
        StandIn.await(() -> rows(chat) == before + 1);

        row(chat, before).findViewById(R.id.layout_location).performClick();
        Intent map = shadowOf(chat).getNextStartedActivity();
        Activity mapScreen = Robolectric.buildActivity(BaiduMapActivity.class, map).setup().get();
        // The map screen opened from the row shows the name typed on the send-location screen as
        // its title.
        assertEquals("公司", ((TextView) mapScreen.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) mapScreen.findViewById(R.id.tv_coordinates)).getText().toString().contains("120.25"));
    }

    @Test
    public void friendCardIsPickedForThePartnerSentAndClosesThePicker() {
        KumanChatActivity chat = open("1", "2").get();
        // The partner's name must be loaded first, because the card dialog's title is built from
        // it.
        StandIn.await(() -> "阿梅".equals(((TextView) chat.findViewById(R.id.tv_username)).getText().toString()));
        chat.findViewById(R.id.tv_recommend_friend).performClick();
        Activity picker = Robolectric.buildActivity(RecommendFriendActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView friends = picker.findViewById(R.id.recycler_friend);
        // The picker loads its friends asynchronously, and at least two must arrive before the
        // first one is picked.
        StandIn.await(() -> friends.getAdapter().getItemCount() >= 2);
        laidOut(friends);
        View friend = friends.findViewHolderForAdapterPosition(0).itemView;
        String picked = ((TextView) friend.findViewById(R.id.tv_name)).getText().toString();
        friend.performClick();
        // The send-card dialog is shown through a fragment transaction, so the looper is idled
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment card = (DialogFragment) picker.getFragmentManager().findFragmentByTag("SendFriendDialogFragment");
        assertEquals(chat.getString(R.string.send_card_to_someone, "阿梅"),
                ((TextView) card.getDialog().findViewById(R.id.tv_title)).getText().toString());
        int before = rows(chat);
        card.getDialog().findViewById(R.id.tv_send).performClick();
        // Sending both adds the card row to the chat and closes the picker.
        StandIn.await(() -> rows(chat) == before + 1 && picker.isFinishing());
        assertEquals(ContentType.REC_FRIEND, msg(chat, before).getChatContent().getContentType());
        // The card carries the friend name shown on the picked row.
        assertEquals(picked, ((RecFriendChatContent) msg(chat, before).getChatContent()).getFriendName());
    }
}
