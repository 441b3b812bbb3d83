// Stand-in for one of the audio visualizer's renderers (a static arc): keeps its settings.
package me.bogerchan.niervisualizer.renderer.other;

import android.graphics.Paint;

import me.bogerchan.niervisualizer.renderer.IRenderer;

/**
 * Draws nothing, only holding these values; the paint-only constructor sets scale 1, minScale 0,
 * startAngle 0 and sweepAngle 360.
 */
public class ArcStaticRenderer implements IRenderer {
    private final Paint paint;
    private final float scale;
    private final float minScale;
    private final float startAngle;
    private final float sweepAngle;

    public ArcStaticRenderer(Paint paint) {
        this(paint, 1f, 0f, 0f, 360f);
    }

    public ArcStaticRenderer(Paint paint, float scale, float minScale, float startAngle, float sweepAngle) {
        this.paint = paint;
        this.scale = scale;
        this.minScale = minScale;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }
}
