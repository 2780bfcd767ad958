// Stand-in for the image slider library's FlipperLayout (not served): the layout holds it and the
// app only looks it up, so it is a plain FrameLayout.
package technolifestyle.com.imageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plain frame here, unlike the library's layout, which flips between image views.
 */
public class FlipperLayout extends FrameLayout {

    public FlipperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
