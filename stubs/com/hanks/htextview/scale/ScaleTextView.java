// Stand-in for HTextView's ScaleTextView: a TextView whose animateText shows the new text
// scaling up into place.
package com.hanks.htextview.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScaleTextView extends TextView {
    public ScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(CharSequence text) {
        animate().cancel();
        setText(text);
        // Scales the whole view at once, where HTextView's ScaleTextView animates each changed
        // character.
        setScaleX(0.6f);
        setScaleY(0.6f);
        animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }
}
