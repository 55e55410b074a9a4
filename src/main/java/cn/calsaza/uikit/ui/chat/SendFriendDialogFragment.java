/*
 * Shows a confirmation dialog for sending a chosen friend's card. newInstance stores the friend as
 * a Parcelable and a name in the arguments, and onCreate reads them back. onCreateDialog then
 * inflates the layout, fills it and sizes the window. Send passes the friend's id, name and avatar
 * to KumanMsgKit.sendFriendCard and dismisses, and cancel only dismisses. When no friend is
 * present, every field falls back to an empty string.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.ChatFriendInfo;

public class SendFriendDialogFragment extends DialogFragment {

    private static final String EXTRA_CHAT_FRIEND = "cn.calsaza.uikit.ui.chat.SendFriendDialogFragment.chatFriend";
    private static final String EXTRA_CURRENT_USER_NAME = "cn.calsaza.uikit.ui.chat.SendFriendDialogFragment.currentUserName";
    private Context mContext;

    private ChatFriendInfo mChatFriendInfo;
    private String mCurrentUserName;

    /**
     * Values go through the arguments bundle, which the framework keeps when it recreates the
     * fragment. Callers should use this method rather than the constructor.
     */
    public static SendFriendDialogFragment newInstance(ChatFriendInfo chatFriendInfo, String currentName) {
        SendFriendDialogFragment fragment = new SendFriendDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CHAT_FRIEND, chatFriendInfo);
        bundle.putString(EXTRA_CURRENT_USER_NAME, currentName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity serves as the context for pixel conversion in setLocation and for
        // image loading in initView.
        mContext = getActivity();
        Bundle bundle = getArguments();
        // The friend stays null when there are no arguments. Every later use substitutes an empty
        // string for its fields.
        mChatFriendInfo = bundle == null ? null : bundle.getParcelable(EXTRA_CHAT_FRIEND);
        // Bundle.getString with a default also returns "" when the key is missing or maps to null,
        // so mCurrentUserName is never null.
        mCurrentUserName = bundle == null ? "" : bundle.getString(EXTRA_CURRENT_USER_NAME, ""); // 当前聊天人的name
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.SendFriendDialog);
        // The no-title feature has to be requested before setContentView, which is why this call
        // comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        ViewGroup decorView = window == null ? null : (ViewGroup) window.getDecorView();
        // The decor view is passed as parent only so that the XML root's layout params are
        // resolved. attachToRoot is false, and setContentView attaches the view afterwards. The
        // parent is null when there is no window.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_send_card, decorView, false);

        initView(view);

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Runs after setContentView. It centers the window, fixes the width at 250 dp converted to
        // pixels and wraps the height.
        setLocation(dialog);
        return dialog;
    }

    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = DensityUtil.dip2px(mContext, 250);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    private void initView(View parent) {
        // 当前对话人的username
        TextView titleTV = parent.findViewById(R.id.tv_title);
        // Puts mCurrentUserName into the send_card_to_someone template.
        titleTV.setText(getString(R.string.send_card_to_someone, mCurrentUserName));

        // 待发送的用户信息
        ImageView iconIV = parent.findViewById(R.id.iv_avatar);
        // Loads the avatar as a 56 by 56 circle with a placeholder drawable. The URL is empty when
        // there is no friend.
        GlideUtils.loadCircle(mContext, 56, 56, mChatFriendInfo == null ? "" : mChatFriendInfo.getAvatar(), R.drawable.shape_holder_home_circle, iconIV);
        TextView nameTV = parent.findViewById(R.id.tv_name);
        nameTV.setText(mChatFriendInfo == null ? "" : mChatFriendInfo.getName());
        TextView userIdTV = parent.findViewById(R.id.tv_id);
        // The user_id template is filled with the friend's id, or with "" when there is no friend.
        userIdTV.setText(getString(R.string.user_id, mChatFriendInfo == null ? "" : mChatFriendInfo.getUserId()));

        // 取消和发送按钮
        TextView cancelTV = parent.findViewById(R.id.tv_cancel);
        cancelTV.setOnClickListener(v -> dismiss());
        TextView sendTV = parent.findViewById(R.id.tv_send);
        sendTV.setOnClickListener(v -> {
            // 发送名片后关闭弹窗
            KumanMsgKit.sendFriendCard(mChatFriendInfo == null ? "" : mChatFriendInfo.getUserId(), mChatFriendInfo == null ? "" : mChatFriendInfo.getName(), mChatFriendInfo == null ? "" : mChatFriendInfo.getAvatar());
            dismiss();
        });
    }
}
