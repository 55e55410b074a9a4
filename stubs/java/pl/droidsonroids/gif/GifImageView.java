// Stand-in for android-gif-drawable's GifImageView (its native decoder can't load on the JVM): an ImageView whose
// android:src GIF is shown as a (stand-in) GifDrawable.
package pl.droidsonroids.gif;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only android:src is read. The library's view also decodes android:background GIFs.
        int src = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        if (src != 0) {
            try {
                setImageDrawable(new GifDrawable(getResources(), src));
            } catch (IOException | Resources.NotFoundException e) {
                // not a GIF: ImageView keeps the src it loaded
            }
        }
    }
}
