// Stand-in for one of the audio visualizer's renderers (a rotating circle renderer): keeps its
// settings and animation.
package me.bogerchan.niervisualizer.renderer.circle;

import android.graphics.Paint;

import me.bogerchan.niervisualizer.renderer.IRenderer;
import me.bogerchan.niervisualizer.util.NierAnimator;

public class CircleWaveRenderer implements IRenderer {
    /** How the circle is drawn. */
    public enum Type {
        TYPE_B
    }

    private final Paint paint;
    private final int spacing;
    private final Type type;
    private final float widthScale;
    private final float heightScale;
    private final NierAnimator rotation;

    public CircleWaveRenderer(Paint paint, int spacing, Type type, float widthScale, float heightScale, NierAnimator rotation) {
        this.paint = paint;
        this.spacing = spacing;
        this.type = type;
        this.widthScale = widthScale;
        this.heightScale = heightScale;
        this.rotation = rotation;
    }
}
