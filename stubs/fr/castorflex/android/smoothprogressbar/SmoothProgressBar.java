// Stand-in for the SmoothProgressBar library view: a plain indeterminate ProgressBar.
package fr.castorflex.android.smoothprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SmoothProgressBar extends ProgressBar {
    public SmoothProgressBar(Context context) {
        super(context);
        setIndeterminate(true);
    }

    /**
     * Library attributes in attrs have no effect, and the platform's default indeterminate
     * progress indicator is drawn.
     */
    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
