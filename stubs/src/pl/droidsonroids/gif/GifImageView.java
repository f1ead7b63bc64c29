/*
 * Stand-in for pl.droidsonroids.gif (see GifDrawable): an ImageView whose android:src is
 * wrapped in a GifDrawable.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    /**
     * Only the inflation constructor exists here; the library's GifImageView also has one taking
     * just a Context.
     */
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable src = getDrawable();
        if (src != null && !(src instanceof GifDrawable)) {
            setImageDrawable(new GifDrawable(src));
        }
    }
}
