/*
 * Feeds a RecyclerView chat screen from one list of HNChatMsg, inflating one of three row layouts
 * by each message's view type and filling that row according to its content type. Binding hides
 * every content block first and then shows the one that matches, so a recycled row does not keep
 * the previous message's content. A time header appears when more than five minutes separate a
 * message from the one above it. Taps on images, videos, locations, links and voice rows are
 * passed out through OnClickMsgListener. Voice playback state lives on the AudioChatContent
 * itself: a tap marks it playing and rebinds the row, and the host calls refreshVoiceComplete to
 * clear the flag and rebind again.
 */
package cn.calsaza.uikit.ui.chat.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.uikit.R;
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
import cn.calsaza.uikit.ui.chat.widget.FaceTextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Holds the message list and the two string templates used while binding. The list is private and
 * changes only through addChat, refresh and addHistoryMsgList, each of which sends a RecyclerView
 * notification after changing it.
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = ChatAdapter.class.getSimpleName();

    /**
     * Gap, in milliseconds, above which a time header is shown: 5 * 60 * 1000 = 300000, five
     * minutes. The comparison is strict, so a gap of exactly 300000 hides the header.
     */
    private final static long LOOP_MSG_TIME = 5 * 60 * 1000;

    /**
     * The application context. It is used for inflating, for string lookups, for dp conversion and
     * for image loads.
     */
    private final Context mContext;

    /**
     * The backing list that the adapter reads by position. A null entry binds to nothing and
     * reports view type 0.
     */
    private final List<HNChatMsg> mChatList = new ArrayList<>();

    /**
     * Text placed before each apply message's content. It is read from R.string.apply_msg at
     * construction and can be replaced through refreshText.
     */
    private String mApplyMsgModel;

    /**
     * Format string from R.string.user_id. On friend card rows the friend id is passed into it
     * with String.format.
     */
    private String mIDModel;

    /**
     * May stay null. Every click handler checks it at tap time, not at bind time.
     */
    private OnClickMsgListener mClickMsgListener;

    /**
     * Keeps the application context instead of the passed one, so the adapter holds no reference
     * to the caller's Context itself. It also loads both templates once.
     */
    public ChatAdapter(Context context) {
        mContext = context.getApplicationContext();
        mApplyMsgModel = mContext.getString(R.string.apply_msg);
        mIDModel = mContext.getString(R.string.user_id);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, that is, from HNChatMsg.getViewType(). Only 30, 31
        // and 32 create a holder here. onBindViewHolder casts the holder using the same three
        // values, so each value must stay paired with its holder class.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            // center
            case 30:
                View centerView = LayoutInflater.from(mContext)
                        .inflate(R.layout.recycler_item_chat_center, parent, false);
                viewHolder = new CenterViewHolder(centerView);

                break;
            // left
            case 31:
                View leftView = LayoutInflater.from(mContext)
                        .inflate(R.layout.recycler_item_chat_left, parent, false);
                viewHolder = new LeftViewHolder(leftView);
                break;
            // right
            case 32:
                View rightView = LayoutInflater.from(mContext)
                        .inflate(R.layout.recycler_item_chat_right, parent, false);
                viewHolder = new RightViewHolder(rightView);
                break;
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type and the message are both read at the holder's adapter position, not at the
        // position argument. The same index also picks the previous message used for the time
        // header.
        int itemViewType = getItemViewType(holder.getAdapterPosition());
        int itemPosition = holder.getAdapterPosition();
        HNChatMsg msg = mChatList.get(itemPosition);
        // A null message, or one with no content, returns without touching the holder, so the row
        // keeps whatever it showed before.
        if (null == msg || null == msg.getChatContent()) {
            return;
        }
        ChatContent chatContent = msg.getChatContent();
        ChatContent.ContentType contentType = chatContent.getContentType();
        String dateString = null;
        // The formatter is built on each bind with a Chinese locale and month-day time pattern. A
        // time of 0 leaves dateString null.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);
        long time = msg.getCurrentTime();
        if (0 != time) {
            dateString = sdf.format(new Date(msg.getCurrentTime()));
        }

        // The first row has no predecessor, so lastTime stays 0 and the header shows whenever this
        // message's time is above 300000 ms.
        HNChatMsg preMsg = null;
        if (itemPosition != 0) {
            preMsg = mChatList.get(itemPosition - 1);
        }

        long lastTime = 0L;
        if (null != preMsg) {
            lastTime = preMsg.getCurrentTime();
        }

        // Worked example: previous message at 10:00:00 and this one at 10:04:59 gives a gap of
        // 299000 ms, so the header is hidden. At 10:05:01 the gap is 301000 ms, so the header
        // shows this message's time as MM-dd HH:mm:ss.
        long currentTime = msg.getCurrentTime();
        switch (itemViewType) {
            // left
            case 31:
                // The cast holds because onCreateViewHolder built a LeftViewHolder for type 31,
                // and the type was read from the same message.
                LeftViewHolder leftViewHolder = (LeftViewHolder) holder;
                if (currentTime - lastTime > LOOP_MSG_TIME) {
                    leftViewHolder.mChatTimeTV.setVisibility(View.VISIBLE);
                    leftViewHolder.mChatTimeTV.setText(dateString);
                } else {
                    leftViewHolder.mChatTimeTV.setVisibility(View.GONE);
                }

                // The avatar is loaded before hideAll, which does not touch the avatar, so it is
                // refreshed on every bind of a left row.
                GlideUtils.loadCircle(
                        mContext,
                        40,
                        40,
                        chatContent.getAvatar(),
                        leftViewHolder.mAvatarIV);

                // Must run before the content branches: it hides each block and clears the row's
                // click listener, and each branch then shows only its own block. Without it, a
                // recycled holder that last showed a voice clip or an image would keep showing it.
                leftViewHolder.hideAll();

                // Each branch casts chatContent to the class that matches its content type, so a
                // content whose type and class disagree throws ClassCastException. A content type
                // with no branch below leaves every block hidden, so only the header and avatar
                // show.
                if (ChatContent.ContentType.TEXT.equals(contentType)) {
                    leftViewHolder.mTextTV.setVisibility(View.VISIBLE);
                    TextChatContent textChatContent = (TextChatContent) chatContent;
                    leftViewHolder.mTextTV.setMixedText(textChatContent.getContent());

                } else if (ChatContent.ContentType.IMAGE.equals(contentType)) {
                    leftViewHolder.mImageIV.setVisibility(View.VISIBLE);
                    ImageChatContent imageChatContent = (ImageChatContent) chatContent;
                    GlideUtils.loadFixRound(
                            mContext,
                            10,
                            144,
                            144,
                            imageChatContent.getImage(),
                            leftViewHolder.mImageIV);

                    // The listener captures this message's image and is set again on every image
                    // bind. While the image view is hidden by hideAll it receives no taps.
                    leftViewHolder.mImageIV.setOnClickListener(v -> {
                        if (null != mClickMsgListener) {
                            mClickMsgListener.onViewImageFile(imageChatContent.getImage());
                        }
                    });
                } else if (ChatContent.ContentType.VOICE.equals(contentType)) {

                    // Voice rows also get a click listener on the whole row; hideAll removes it
                    // again on the next bind of this holder.
                    handleLeftVoiceMsg(leftViewHolder, position, chatContent);

                } else if (ChatContent.ContentType.VIDEO.equals(contentType)) {
                    leftViewHolder.mVideoLayout.setVisibility(View.VISIBLE);
                    final VideoChatContent videoChatContent = (VideoChatContent) chatContent;
                    // The cover is requested at 150 dp square with 4 dp corners, each converted to
                    // pixels for the current screen density.
                    int radius = DensityUtil.dip2px(mContext, 4);
                    GlideUtils.loadVideoCover(
                            mContext,
                            videoChatContent.getVideo(),
                            radius,
                            DensityUtil.dip2px(mContext, 150f),
                            DensityUtil.dip2px(mContext, 150f),
                            R.drawable.shape_holder_home_rect,
                            leftViewHolder.mVideoCoverIV);
                    // The tap passes the video string taken from this message's content.
                    leftViewHolder.mVideoLayout.setOnClickListener(v -> {
                        if (null != mClickMsgListener) {
                            mClickMsgListener.onViewVideo(videoChatContent.getVideo());
                        }
                    });

                } else if (ChatContent.ContentType.APPLY.equals(contentType)) {

                    leftViewHolder.mApplyTV.setVisibility(View.VISIBLE);
                    ApplyChatContent applyChatContent = (ApplyChatContent) chatContent;
                    // The template and the content are joined directly with no separator. A
                    // template change through refreshText reaches every apply row because it
                    // triggers a full rebind.
                    leftViewHolder.mApplyTV.setText(mApplyMsgModel + applyChatContent.getContent());

                } else if (ChatContent.ContentType.LOCATION.equals(contentType)) {
                    leftViewHolder.mLocationLayout.setVisibility(View.VISIBLE);
                    LocationChatContent locationChatContent = (LocationChatContent) chatContent;
                    leftViewHolder.mLocationNameTV.setText(locationChatContent.getLocationName());
                    leftViewHolder.mLocationAddressTV.setText(locationChatContent.getLocationAddress());

                    // The rounding is rebuilt on each bind. Fresco's setCornersRadii order is
                    // top-left, top-right, bottom-right, bottom-left, so only the map's bottom
                    // corners get the 4 dp radius.
                    RoundingParams params = new RoundingParams();
                    int radius = DensityUtil.dip2px(mContext, 4);
                    params.setCornersRadii(0, 0, radius, radius);
                    GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder
                            .newInstance(mContext.getResources())
                            .setRoundingParams(params)
                            .build();
                    leftViewHolder.mMapIV.setHierarchy(hierarchy);

                    // A null map image is replaced before parsing, so Uri.parse is never handed
                    // null.
                    leftViewHolder.mMapIV.setImageURI(Uri.parse(locationChatContent.getMapImage() == null ? "" :
                            locationChatContent.getMapImage()));
                    // The whole location block is tappable, and the listener receives the full
                    // content object rather than a single string.
                    leftViewHolder.mLocationLayout.setOnClickListener(v -> {
                        if (null != mClickMsgListener) {
                            mClickMsgListener.onClickLocation(locationChatContent);
                        }
                    });

                } else if (ChatContent.ContentType.REC_FRIEND.equals(contentType)) {
                    leftViewHolder.mFriendCardLayout.setVisibility(View.VISIBLE);
                    RecFriendChatContent friendChatContent = (RecFriendChatContent) chatContent;
                    leftViewHolder.mFriendNameTV.setText(friendChatContent.getFriendName());
                    // The friend id is formatted into the user_id template, which must contain a
                    // placeholder the id's type can fill.
                    leftViewHolder.mFriendIdTV.setText(String.format(mIDModel, friendChatContent.getFriendId()));
                    // The friend avatar gets its own circular load with larger sizes than the row
                    // avatar.
                    GlideUtils.loadCircle(
                            mContext,
                            56,
                            56,
                            friendChatContent.getFriendAvatar(),
                            leftViewHolder.mFriendAvatarIV);
                }

                break;

            // center
            case 30:
                // Center rows use the same five-minute header rule as the side rows, but they have
                // no avatar.
                CenterViewHolder centerViewHolder = (CenterViewHolder) holder;
                if (currentTime - lastTime > LOOP_MSG_TIME) {
                    centerViewHolder.mChatTimeTV.setVisibility(View.VISIBLE);
                    centerViewHolder.mChatTimeTV.setText(dateString);
                } else {
                    centerViewHolder.mChatTimeTV.setVisibility(View.GONE);
                }

                // Hides the hint and the link card before one of them is shown again.
                centerViewHolder.hideAll();

                // Only LINK gets the card. Any other content on a center row is treated as a hint
                // and must be a HintChatContent, or the cast in the else branch throws.
                if (ChatContent.ContentType.LINK.equals(contentType)) {
                    centerViewHolder.mLinkLayout.setVisibility(View.VISIBLE);
                    LinkChatContent linkChatContent = (LinkChatContent) chatContent;
                    int radius = DensityUtil.dip2px(mContext, 4);
                    RoundingParams params = new RoundingParams();
                    // All four corners of the link image are rounded by 4 dp, unlike the map,
                    // which rounds only the bottom corners.
                    params.setCornersRadii(radius, radius, radius, radius);
                    GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder
                            .newInstance(mContext.getResources())
                            .setRoundingParams(params)
                            .build();
                    centerViewHolder.mLinkImageIV.setHierarchy(hierarchy);

                    // A null image string is replaced before parsing, as on the map image.
                    centerViewHolder.mLinkImageIV.setImageURI(Uri.parse(linkChatContent.getImage()==null?"":
                            linkChatContent.getImage()));
                    centerViewHolder.mLinkTitleTV.setText(linkChatContent.getTitle());
                    // The price goes through Html.fromHtml, so markup in it is rendered as styled
                    // text. A null price becomes empty text.
                    centerViewHolder.mLinkPriceTV.setText(Html.fromHtml(linkChatContent.getPrice()==null?"":
                            linkChatContent.getPrice()));
                    // Only the link string is passed out, not the whole content object.
                    centerViewHolder.mLinkLayout.setOnClickListener(v -> {
                        if (null != mClickMsgListener) {
                            mClickMsgListener.onClickLink(linkChatContent.getLink());
                        }
                    });


                } else {
                    centerViewHolder.mHintTV.setVisibility(View.VISIBLE);
                    // This reads the same content object as chatContent, fetched again from the
                    // message.
                    HintChatContent hintChatContent = (HintChatContent) msg.getChatContent();
                    centerViewHolder.mHintTV.setText(hintChatContent.getContent());
                }
                break;
            // right
            case 32:
                // Mirrors the left branch step by step for the right-side layout. A change to one
                // branch usually needs the same change in the other.
                RightViewHolder rightViewHolder = (RightViewHolder) holder;
                if (currentTime - lastTime > LOOP_MSG_TIME) {
                    rightViewHolder.mChatTimeTV.setVisibility(View.VISIBLE);
                    rightViewHolder.mChatTimeTV.setText(dateString);
                } else {
                    rightViewHolder.mChatTimeTV.setVisibility(View.GONE);
                }
                GlideUtils.loadCircle(
                        mContext,
                        40,
                        40,
                        chatContent.getAvatar(),
                        rightViewHolder.mAvatarIV);
                // The avatar is loaded first here too, because hideAll leaves it alone.
                rightViewHolder.hideAll();

                if (ChatContent.ContentType.TEXT.equals(contentType)) {
                    rightViewHolder.mTextTV.setVisibility(View.VISIBLE);
                    TextChatContent textChatContent = (TextChatContent) chatContent;
                    rightViewHolder.mTextTV.setMixedText(textChatContent.getContent());

                } else if (ChatContent.ContentType.IMAGE.equals(contentType)) {
                    rightViewHolder.mImageIV.setVisibility(View.VISIBLE);
                    final ImageChatContent imageChatContent = (ImageChatContent) chatContent;
                    GlideUtils.loadFixRound(
                            mContext,
                            10,
                            144,
                            144,
                            imageChatContent.getImage(),
                            rightViewHolder.mImageIV);

                    rightViewHolder.mImageIV.setOnClickListener(v -> {
                        if (null != mClickMsgListener) {
                            mClickMsgListener.onViewImageFile(imageChatContent.getImage());
                        }
                    });
                } else if (ChatContent.ContentType.VOICE.equals(contentType)) {

                    // Uses the right holder's own voice views, following the same rules as
                    // handleLeftVoiceMsg.
                    handleRightVoiceMsg(rightViewHolder, position, chatContent);

                } else if (ChatContent.ContentType.VIDEO.equals(contentType)) {
                    rightViewHolder.mVideoLayout.setVisibility(View.VISIBLE);
                    final VideoChatContent videoChatContent = (VideoChatContent) chatContent;
                    int radius = DensityUtil.dip2px(mContext, 4);
                    GlideUtils.loadVideoCover(
                            mContext,
                            videoChatContent.getVideo(),
                            radius,
                            DensityUtil.dip2px(mContext, 150f),
                            DensityUtil.dip2px(mContext, 150f),
                            R.drawable.shape_holder_home_rect,
                            rightViewHolder.mVideoCoverIV);
                    rightViewHolder.mVideoLayout.setOnClickListener(v -> {
                        if (null != mClickMsgListener) {
                            mClickMsgListener.onViewVideo(videoChatContent.getVideo());
                        }
                    });

                } else if (ChatContent.ContentType.APPLY.equals(contentType)) {

                    rightViewHolder.mApplyTV.setVisibility(View.VISIBLE);
                    ApplyChatContent applyChatContent = (ApplyChatContent) chatContent;
                    // Uses the same template field as the left rows, so both sides change together
                    // through refreshText.
                    rightViewHolder.mApplyTV.setText(mApplyMsgModel + applyChatContent.getContent());

                } else if (ChatContent.ContentType.LOCATION.equals(contentType)) {
                    rightViewHolder.mLocationLayout.setVisibility(View.VISIBLE);
                    LocationChatContent locationChatContent = (LocationChatContent) chatContent;
                    rightViewHolder.mLocationNameTV.setText(locationChatContent.getLocationName());
                    rightViewHolder.mLocationAddressTV.setText(locationChatContent.getLocationAddress());

                    RoundingParams params = new RoundingParams();
                    int radius = DensityUtil.dip2px(mContext, 4);
                    params.setCornersRadii(0, 0, radius, radius);
                    GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder
                            .newInstance(mContext.getResources())
                            .setRoundingParams(params)
                            .build();
                    rightViewHolder.mMapIV.setHierarchy(hierarchy);

                    rightViewHolder.mMapIV.setImageURI(Uri.parse(locationChatContent.getMapImage() == null ? "" :
                            locationChatContent.getMapImage()));
                    rightViewHolder.mLocationLayout.setOnClickListener(v -> {
                        if (null != mClickMsgListener) {
                            mClickMsgListener.onClickLocation(locationChatContent);
                        }
                    });

                } else if (ChatContent.ContentType.REC_FRIEND.equals(contentType)) {
                    rightViewHolder.mFriendCardLayout.setVisibility(View.VISIBLE);
                    RecFriendChatContent friendChatContent = (RecFriendChatContent) chatContent;
                    rightViewHolder.mFriendNameTV.setText(friendChatContent.getFriendName());
                    // The friend id is formatted with the same template as on left rows.
                    rightViewHolder.mFriendIdTV.setText(String.format(mIDModel, friendChatContent.getFriendId()));
                    GlideUtils.loadCircle(
                            mContext,
                            56,
                            56,
                            friendChatContent.getFriendAvatar(),
                            rightViewHolder.mFriendAvatarIV);
                }

                break;
        }
    }

    /**
     * Sizes the voice bubble by clip length, writes the duration label, wires the play tap, and
     * sets the GIF to match the clip's play flag. The bubble width is 60 dp plus 3 dp per unit of
     * getAudioDuration, before dp-to-pixel conversion. For example, a duration of 10 gives 90 dp
     * and 20 gives 120 dp.
     */
    private void handleLeftVoiceMsg(final LeftViewHolder holder, final int position, final ChatContent chatContent) {
        final AudioChatContent audioChatContent = (AudioChatContent) chatContent;
        holder.mVoiceLayout.setVisibility(View.VISIBLE);
        int duration = audioChatContent.getAudioDuration();
        // The existing layout params are changed in place and then set again, so the view lays
        // itself out with the new width.
        ViewGroup.LayoutParams layoutParams = holder.mVoiceContentTV.getLayoutParams();
        layoutParams.width = DensityUtil.dip2px(mContext, 60 + duration * 3);
        holder.mVoiceContentTV.setLayoutParams(layoutParams);

        // The voice_duration string resource receives the duration as text through its format
        // argument.
        holder.mVoiceDurationTV.setText(mContext.getResources().getString(R.string.voice_duration, String.valueOf(duration)));

        // The listener reads the row's position when tapped, since older history inserted above
        // moves the row without rebinding it. It is set on the whole row, not just the voice bubble.
        holder.view.setOnClickListener(view -> {
            // A clip already marked as playing ignores further taps until refreshVoiceComplete
            // clears the flag.
            if (audioChatContent.isPlay()) {
                return;
            }
            if (null != mClickMsgListener) {
                mClickMsgListener.onClickAudio(holder.getAdapterPosition(), audioChatContent, audioChatContent.getAudio());
            }

            // Setting the flag and rebinding only this row is what starts the GIF on the next
            // bind. The flag lives on the content object, so it survives holder recycling and
            // follows the message.
            audioChatContent.setPlay(true);
            notifyItemChanged(holder.getAdapterPosition());
        });

        // The voice GIF view's drawable must be a GifDrawable, or the cast throws. A playing clip
        // restarts from frame 0 on each bind, so any rebind of a playing row restarts the
        // animation.
        if (audioChatContent.isPlay()) {
            GifDrawable gifDrawable = (GifDrawable) holder.mVoiceGifGV.getDrawable();
            gifDrawable.seekToFrame(0);
            gifDrawable.start();
        } else {
            // When the clip is not playing, the animation is stopped and seeked to the index given
            // by its frame count. This keeps a holder recycled from a playing row from animating.
            GifDrawable gifDrawable = (GifDrawable) holder.mVoiceGifGV.getDrawable();
            int index = gifDrawable.getNumberOfFrames();
            gifDrawable.stop();
            gifDrawable.seekToFrame(index);
        }
    }

    /**
     * Performs the same steps as handleLeftVoiceMsg for the right-side holder. Both holders expose
     * identically named voice views, so the two methods must be changed together.
     */
    private void handleRightVoiceMsg(final RightViewHolder holder, final int position, final ChatContent chatContent) {
        final AudioChatContent audioChatContent = (AudioChatContent) chatContent;
        holder.mVoiceLayout.setVisibility(View.VISIBLE);
        int duration = audioChatContent.getAudioDuration();
        ViewGroup.LayoutParams layoutParams = holder.mVoiceContentTV.getLayoutParams();
        layoutParams.width = DensityUtil.dip2px(mContext, 60 + duration * 3);
        holder.mVoiceContentTV.setLayoutParams(layoutParams);

        holder.mVoiceDurationTV.setText(mContext.getResources().getString(R.string.voice_duration, String.valueOf(duration)));

        // The listener is set on the whole row and, as on the left side, reads the adapter
        // position at tap time.
        holder.view.setOnClickListener(view -> {
            if (audioChatContent.isPlay()) {
                return;
            }
            if (null != mClickMsgListener) {
                mClickMsgListener.onClickAudio(holder.getAdapterPosition(), audioChatContent, audioChatContent.getAudio());
            }

            audioChatContent.setPlay(true);
            notifyItemChanged(holder.getAdapterPosition());
        });

        // The same GIF start and stop rule as on the left side, tied to the content's play flag.
        if (audioChatContent.isPlay()) {
            GifDrawable gifDrawable = (GifDrawable) holder.mVoiceGifGV.getDrawable();
            gifDrawable.seekToFrame(0);
            gifDrawable.start();
        } else {
            GifDrawable gifDrawable = (GifDrawable) holder.mVoiceGifGV.getDrawable();
            int index = gifDrawable.getNumberOfFrames();
            gifDrawable.stop();
            gifDrawable.seekToFrame(index);
        }
    }


    @Override
    public int getItemCount() {
        // The size of the backing list, including any null entries.
        return mChatList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The message itself decides which layout is used. A null entry gives 0, which
        // onCreateViewHolder does not map to any holder.
        HNChatMsg item = mChatList.get(position);
        if (null == item) {
            return 0;
        }
        return item.getViewType();
    }

    /**
     * Appends at the end and redraws every row, not just the new one.
     */
    public void addChat(HNChatMsg chatMessage) {
        mChatList.add(chatMessage);
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents by copying the elements in. Later additions to or removals from the
     * argument list do not reach the adapter.
     */
    public void refresh(List<HNChatMsg> hnChatMessages) {
        mChatList.clear();
        mChatList.addAll(hnChatMessages);
        notifyDataSetChanged();
    }

    /**
     * Puts older messages in front of the current ones. For example, current [C, D] with history
     * [A, B] becomes [A, B, C, D], announced as an insert of 2 rows at 0. The copy of the current
     * list must be taken before clearChat, or the current messages would be lost.
     */
    public void addHistoryMsgList(List<HNChatMsg> messages) {
        List<HNChatMsg> preList = new ArrayList<>(mChatList);
        clearChat();
        mChatList.addAll(messages);
        mChatList.addAll(preList);
        // Only the inserted range is announced, so rows already on screen are moved rather than
        // rebound.
        notifyItemRangeInserted(0, messages.size());
    }

    /**
     * Replaces the apply-message prefix and rebinds all rows so that existing apply rows show it.
     */
    public void refreshText(String applyMsg) {
        mApplyMsgModel = applyMsg;
        notifyDataSetChanged();
    }

    /**
     * Clears the play flag and rebinds the row, so the voice handler stops the GIF. A null content
     * does nothing. The position should be the row's current adapter position, as passed to
     * onClickAudio, so that the right row is rebound.
     */
    public void refreshVoiceComplete(int position, final AudioChatContent content) {
        if (null == content) {
            return;
        }

        content.setPlay(false);
        notifyItemChanged(position);
    }

    /**
     * Looks up the content at the given position and casts it to AudioChatContent, so it applies
     * only to voice rows. A null list entry is ignored.
     */
    public void refreshVoiceComplete(int position) {
        HNChatMsg msg = mChatList.get(position);
        if (null == msg) {
            return;
        }
        refreshVoiceComplete(position, (AudioChatContent) msg.getChatContent());

    }

    /**
     * Empties the backing list without notifying; addHistoryMsgList sends the notification
     * afterwards.
     */
    private void clearChat() {
        if (!mChatList.isEmpty()) {
            mChatList.clear();
        }
    }


    /**
     * Views of the left row layout, found once per holder. onBindViewHolder and hideAll use them
     * without null checks, so the layout must provide each id they touch.
     */
    class LeftViewHolder extends RecyclerView.ViewHolder {

        /**
         * The root item view. The voice handler sets the row's play tap on it, and hideAll clears
         * that tap.
         */
        private final View view;
        private final TextView mChatTimeTV;
        private final ImageView mAvatarIV;
        private final FaceTextView mTextTV;
        private final ImageView mImageIV;
        private final FrameLayout mVoiceLayout;
        private final TextView mVoiceContentTV;
        private final GifImageView mVoiceGifGV;
        private final TextView mVoiceDurationTV;
        private final TextView mApplyTV;
        private final LinearLayout mLocationLayout;
        private final TextView mLocationNameTV;
        private final TextView mLocationAddressTV;
        private final SimpleDraweeView mMapIV;
        private final LinearLayout mFriendCardLayout;
        private final TextView mRecFriendTitleTV;
        private final ImageView mFriendAvatarIV;
        private final TextView mFriendNameTV;
        private final TextView mFriendIdTV;
        private final RelativeLayout mVideoLayout;
        private final ImageView mVideoCoverIV;

        /**
         * Runs once per inflated row; later binds reuse these references.
         */
        LeftViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            mChatTimeTV = view.findViewById(R.id.tv_chattime);
            mAvatarIV = view.findViewById(R.id.iv_avatar);
            mTextTV = view.findViewById(R.id.tv_text);
            mImageIV = view.findViewById(R.id.iv_img);
            mVoiceLayout = view.findViewById(R.id.layout_voice);
            mVoiceContentTV = view.findViewById(R.id.tv_voice);
            mVoiceGifGV = view.findViewById(R.id.gif_voice);
            mVoiceDurationTV = view.findViewById(R.id.tv_voice_duration);
            mApplyTV = view.findViewById(R.id.tv_apply);
            mLocationLayout = view.findViewById(R.id.layout_location);
            mLocationNameTV = view.findViewById(R.id.tv_name);
            mLocationAddressTV = view.findViewById(R.id.tv_address);
            mMapIV = view.findViewById(R.id.iv_map);
            mFriendCardLayout = view.findViewById(R.id.layout_friend_card);
            mRecFriendTitleTV = view.findViewById(R.id.tv_rec_friend_title);
            mFriendAvatarIV = view.findViewById(R.id.iv_friend_avatar);
            mFriendNameTV = view.findViewById(R.id.tv_friend_name);
            mFriendIdTV = view.findViewById(R.id.tv_friend_id);
            mVideoLayout = view.findViewById(R.id.layout_video);
            mVideoCoverIV = view.findViewById(R.id.iv_video_cover);
        }

        /**
         * Hides every content block and drops a voice row's tap. The time header and avatar are
         * handled separately in onBindViewHolder.
         */
        void hideAll() {
            view.setOnClickListener(null);
            mTextTV.setVisibility(View.GONE);
            mImageIV.setVisibility(View.GONE);
            mVoiceLayout.setVisibility(View.GONE);
            mApplyTV.setVisibility(View.GONE);
            mLocationLayout.setVisibility(View.GONE);
            mFriendCardLayout.setVisibility(View.GONE);
            mVideoLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Views of the right row layout, with the same ids and usage as LeftViewHolder. The right
     * layout must provide each id that binding touches.
     */
    class RightViewHolder extends RecyclerView.ViewHolder {

        /**
         * The root item view, which carries the voice play tap cleared by hideAll.
         */
        private final View view;
        private final TextView mChatTimeTV;
        private final ImageView mAvatarIV;
        private final FaceTextView mTextTV;
        private final ImageView mImageIV;
        private final FrameLayout mVoiceLayout;
        private final TextView mVoiceContentTV;
        private final GifImageView mVoiceGifGV;
        private final TextView mVoiceDurationTV;
        private final TextView mApplyTV;
        private final LinearLayout mLocationLayout;
        private final TextView mLocationNameTV;
        private final TextView mLocationAddressTV;
        private final SimpleDraweeView mMapIV;
        private final LinearLayout mFriendCardLayout;
        private final TextView mRecFriendTitleTV;
        private final ImageView mFriendAvatarIV;
        private final TextView mFriendNameTV;
        private final TextView mFriendIdTV;
        private final RelativeLayout mVideoLayout;
        private final ImageView mVideoCoverIV;

        /**
         * Looks up the same ids as LeftViewHolder, this time in the right row layout.
         */
        RightViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            mChatTimeTV = view.findViewById(R.id.tv_chattime);
            mAvatarIV = view.findViewById(R.id.iv_avatar);
            mTextTV = view.findViewById(R.id.tv_text);
            mImageIV = view.findViewById(R.id.iv_img);
            mVoiceLayout = view.findViewById(R.id.layout_voice);
            mVoiceContentTV = view.findViewById(R.id.tv_voice);
            mVoiceGifGV = view.findViewById(R.id.gif_voice);
            mVoiceDurationTV = view.findViewById(R.id.tv_voice_duration);
            mApplyTV = view.findViewById(R.id.tv_apply);
            mLocationLayout = view.findViewById(R.id.layout_location);
            mLocationNameTV = view.findViewById(R.id.tv_name);
            mLocationAddressTV = view.findViewById(R.id.tv_address);
            mMapIV = view.findViewById(R.id.iv_map);
            mFriendCardLayout = view.findViewById(R.id.layout_friend_card);
            mRecFriendTitleTV = view.findViewById(R.id.tv_rec_friend_title);
            mFriendAvatarIV = view.findViewById(R.id.iv_friend_avatar);
            mFriendNameTV = view.findViewById(R.id.tv_friend_name);
            mFriendIdTV = view.findViewById(R.id.tv_friend_id);
            mVideoLayout = view.findViewById(R.id.layout_video);
            mVideoCoverIV = view.findViewById(R.id.iv_video_cover);
        }

        /**
         * Hides every content block of a sent row, and drops a voice row's tap, before one is
         * shown again.
         */
        void hideAll() {
            view.setOnClickListener(null);
            mTextTV.setVisibility(View.GONE);
            mImageIV.setVisibility(View.GONE);
            mVoiceLayout.setVisibility(View.GONE);
            mApplyTV.setVisibility(View.GONE);
            mLocationLayout.setVisibility(View.GONE);
            mFriendCardLayout.setVisibility(View.GONE);
            mVideoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Views of a center row: a time header, a hint text and a link card. The root view never gets
     * a click listener here; only the link card does.
     */
    class CenterViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private final TextView mChatTimeTV;
        private final TextView mHintTV;

        private final SimpleDraweeView mLinkImageIV;
        private final TextView mLinkTitleTV;
        private final TextView mLinkPriceTV;
        private final LinearLayout mLinkLayout;

        /**
         * Runs once per inflated center row; later binds reuse these references.
         */
        CenterViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            mChatTimeTV = view.findViewById(R.id.tv_chattime);
            mHintTV = view.findViewById(R.id.tv_hint);

            mLinkImageIV = view.findViewById(R.id.iv_link_avatar);
            mLinkTitleTV = view.findViewById(R.id.tv_link_title);
            mLinkPriceTV = view.findViewById(R.id.tv_link_price);
            mLinkLayout = view.findViewById(R.id.layout_link);
        }


        /**
         * Hides the hint and the link card. The link card's listener stays attached but cannot be
         * tapped while hidden, and the bind sets a new one whenever the card shows again.
         */
        void hideAll() {
            mHintTV.setVisibility(View.GONE);
            mLinkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The handlers read this field at tap time, so a new listener takes effect on the next tap
     * without a rebind.
     */
    public void setOnClickMsgListener(OnClickMsgListener listener) {
        mClickMsgListener = listener;
    }

    /**
     * Callbacks for taps on message content. The content values passed out are captured at bind
     * time; only the audio position is read at tap time.
     */
    public interface OnClickMsgListener {
        /**
         * Receives the image string of the tapped ImageChatContent.
         */
        void onViewImageFile(String imageUrl);

        /**
         * Receives the video string of the tapped VideoChatContent, from either side.
         */
        void onViewVideo(String videoUrl);

        /**
         * Called before the clip is marked as playing, with the row's position at the tap.
         */
        void onClickAudio(int position, AudioChatContent audioChatContent, String audioUrl);

        /**
         * Receives the whole location content, including its name, address and map image.
         */
        void onClickLocation(LocationChatContent locationChatContent);

        void onClickFriendCard(RecFriendChatContent friendChatContent);

        /**
         * Receives the link string of a center row's LinkChatContent.
         */
        void onClickLink(String link);
    }
}
