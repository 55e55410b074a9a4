/*
 * Builds a bottom-anchored dialog listing the channel names passed in its arguments, one TextView
 * per name in list order. Tapping a name reports its index to the listener and then dismisses; the
 * close view dismisses without reporting. The window height comes from the arguments and is
 * applied in onStart.
 */
package cn.calsaza.uikit.ui.news;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.uikit.R;

import java.util.ArrayList;

/**
 * The news channels (the home's tabs, in their order), from the bottom of the screen; picking one
 * tells the listener its position and closes the dialog.
 */
public class NewsChannelDialogFragment extends DialogFragment {
    private static final String EXTRA_HEIGHT = "height";
    private static final String EXTRA_CHANNELS = "channels";

    /**
     * Not kept in the arguments, so after the dialog is re-created this is null and picks go
     * unreported until setListener is called again.
     */
    private OnSelectChannelListener mListener;

    public static NewsChannelDialogFragment newInstance(int height, ArrayList<String> channels) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_HEIGHT, height);
        args.putStringArrayList(EXTRA_CHANNELS, channels);
        NewsChannelDialogFragment fragment = new NewsChannelDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_news_channel, container, false);
        view.findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        LinearLayout channelLayout = view.findViewById(R.id.layout_channels);
        // getArguments and the channel list must both be non-null; a dialog built without
        // newInstance throws here.
        ArrayList<String> channels = getArguments().getStringArrayList(EXTRA_CHANNELS);
        for (int i = 0; i < channels.size(); i++) {
            TextView channelTV = (TextView) inflater.inflate(R.layout.item_news_channel, channelLayout, false);
            String name = channels.get(i);
            channelTV.setText(name);
            // A copy of the loop index for the lambda, which needs an effectively final value.
            final int position = i;
            channelTV.setOnClickListener(v -> {
                if (mListener != null) {
                    // The code passed is just the index as text: picking the third name sends 2
                    // and "2".
                    mListener.onSelectChannel(position, String.valueOf(position), name);
                }
                dismiss();
            });
            channelLayout.addView(channelTV);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, which shows the dialog. The width fills the screen, and the
        // height is the value passed to newInstance, in pixels.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getArguments().getInt(EXTRA_HEIGHT));
        }
    }

    public void setListener(OnSelectChannelListener listener) {
        mListener = listener;
    }

    public interface OnSelectChannelListener {
        void onSelectChannel(int position, String codeChannel, String nameChannel);
    }
}
