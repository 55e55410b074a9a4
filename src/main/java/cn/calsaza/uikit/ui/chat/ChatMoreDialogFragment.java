/*
 * Shows a bottom sheet with the chat partner's name and round avatar, taken from a ChatInfoResp
 * passed in through the fragment arguments. newInstance stores the info as a Serializable in the
 * arguments bundle, and onCreateDialog reads it back. If the arguments, the info or its target is
 * missing, the name and avatar url are empty. The cancel button and a touch outside the sheet both
 * dismiss it.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.nativeui.server.resp.ChatInfoResp;
import cn.calsaza.nativeui.server.resp.ChatUserInfoResp;
import cn.calsaza.uikit.R;

/**
 * The chat's "more" sheet: who the chat is with, from the chat info (empty while it has not
 * arrived).
 */
public class ChatMoreDialogFragment extends DialogFragment {

    private static final String EXTRA_CHAT_INFO = "cn.calsaza.uikit.ui.chat.ChatMoreDialogFragment.chatInfo";

    public static ChatMoreDialogFragment newInstance(ChatInfoResp chatInfo) {
        ChatMoreDialogFragment fragment = new ChatMoreDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_CHAT_INFO, chatInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_chat_more, null);

        // Each step is null-guarded, so missing arguments or a missing target still open the
        // sheet, just blank.
        ChatInfoResp chatInfo = getArguments() == null ? null : (ChatInfoResp) getArguments().getSerializable(EXTRA_CHAT_INFO);
        ChatUserInfoResp target = chatInfo == null ? null : chatInfo.getTarget();
        TextView nameTV = view.findViewById(R.id.tv_name);
        nameTV.setText(target == null ? "" : target.getName());
        ImageView avatarIV = view.findViewById(R.id.iv_avatar);
        // The avatar is loaded as a 56 by 56 circle, using the shared circle placeholder drawable.
        GlideUtils.loadCircle(getActivity(), 56, 56, target == null ? "" : target.getAvatarUrl(),
                R.drawable.shape_holder_home_circle, avatarIV);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // getWindow can return null; when it is present, the window is pinned to the bottom and
        // stretched to full width.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        return dialog;
    }
}
