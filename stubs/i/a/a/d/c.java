// Stand-in for the audio visualizer's value animation (interpolator, duration in ms, from, to).
package i.a.a.d;

import android.animation.TimeInterpolator;

public class c {
    private final TimeInterpolator interpolator;
    private final int durationMs;
    private final float from;
    private final float to;

    public c(TimeInterpolator interpolator, int durationMs, float from, float to) {
        this.interpolator = interpolator;
        this.durationMs = durationMs;
        this.from = from;
        this.to = to;
    }
}
