package cn.calsaza.uiplatform.headview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.calsaza.uikit.R;

/**
 * The pull-down header of the chat history: a spinner and "loading".
 */
public class CustomHeadView extends LinearLayout {

    public CustomHeadView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Attached to this layout, which centres the spinner and text.
        LayoutInflater.from(context).inflate(R.layout.view_custom_head, this, true);
    }
}
