/*
 * Shows a recording widget in a full-width dialog anchored to the bottom of the screen, and closes
 * it when a record-finish event arrives on the EventBus. The fragment reads a dating-intro flag
 * from its arguments in onCreate. The framework runs onCreate before onCreateDialog, so the flag
 * is ready when initView passes it to the RecordView. The fragment registers with the bus in
 * onCreate and unregisters in onDestroy. Between those calls, its subscribers also switch whether
 * the inner pager can slide and whether a touch outside cancels the dialog.
 */
package cn.calsaza.uikit.ui.post;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.calsaza.nativeui.common.event.EventOnIsPageCanSlide;
import cn.calsaza.nativeui.common.event.EventOnRecordFinish;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.widget.RecordView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordDialogFragment extends DialogFragment {

    final private String TAG = RecordDialogFragment.class.getSimpleName();
    private static final String EXTRA_IS_DATING_VOICE_INTRO = "cn.calsaza.uikit.ui.post.RecordDialogFragment.isDatingVoiceIntro";

    private RecordView mRecordView;


    private boolean mIsVoiceDatingIntro = false;

    private Dialog mRecordDialog;

    /**
     * Stores the flag in the arguments bundle, so onCreate reads it again when the fragment is
     * recreated.
     */
    public static RecordDialogFragment newInstance(boolean isDatingVoiceIntro) {
        RecordDialogFragment fragment = new RecordDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_IS_DATING_VOICE_INTRO, isDatingVoiceIntro);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mRecordDialog = new Dialog(getActivity(), R.style.BottomDialog);
        mRecordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window dialogWindow = mRecordDialog.getWindow();
        final ViewGroup rootView = dialogWindow != null ? (ViewGroup) dialogWindow.getDecorView() : null;
        // The decor view is passed only so the root's layout parameters are built; attachToRoot is
        // false, and setContentView below attaches the view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_record, rootView, false);
        initView(view);
        mRecordDialog.setContentView(view);
        mRecordDialog.setCanceledOnTouchOutside(true);
        setLocation(mRecordDialog);
        return mRecordDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        if (null != arguments) {
            mIsVoiceDatingIntro = arguments.getBoolean(EXTRA_IS_DATING_VOICE_INTRO, false);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Releases the recorder on every dismissal, including a cancel by touching outside and the
        // dismiss called from onRecordStop.
        mRecordView.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView(View view) {
        mRecordView = view.findViewById(R.id.view_record);
        mRecordView.initPage(getActivity());
        mRecordView.setRecordDating(mIsVoiceDatingIntro);
    }

    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoSlide(EventOnIsPageCanSlide eventOnIsPageCanSlide) {
        mRecordView.setPagerSlide(eventOnIsPageCanSlide.isPageCanSlide());
        // Both settings follow the same flag: while the page cannot slide, touching outside no
        // longer cancels the dialog.
        mRecordDialog.setCanceledOnTouchOutside(eventOnIsPageCanSlide.isPageCanSlide());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordStop(EventOnRecordFinish eventOnRecordFinish) {
        dismiss();
    }


}
