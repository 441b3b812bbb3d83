// Stand-in for the audio visualizer's value animation (interpolator, duration in ms, from, to).
package me.bogerchan.niervisualizer.util;

import android.animation.TimeInterpolator;

public class NierAnimator {
    private final TimeInterpolator interpolator;
    private final int durationMs;
    private final float from;
    private final float to;

    public NierAnimator(TimeInterpolator interpolator, int durationMs, float from, float to) {
        this.interpolator = interpolator;
        this.durationMs = durationMs;
        this.from = from;
        this.to = to;
    }
}
