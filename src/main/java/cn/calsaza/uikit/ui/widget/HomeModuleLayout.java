package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A module's section on the home page; its "more" opens the module by this code.
 */
public abstract class HomeModuleLayout extends LinearLayout {

    public HomeModuleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The code this section's "more" passes on to open its module; each subclass gives its own.
     */
    public abstract String moduleCode();
}
