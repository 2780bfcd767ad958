// Stand-in for the ScratchView library's ScratchTextView (not served): the layout holds it and the
// app only looks it up, so it is a plain TextView.
package com.cooltechworks.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScratchTextView extends TextView {

    public ScratchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
