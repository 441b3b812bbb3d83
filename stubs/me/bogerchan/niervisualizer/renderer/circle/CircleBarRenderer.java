// Stand-in for one of the audio visualizer's renderers (bars around a circle): keeps its settings.
package me.bogerchan.niervisualizer.renderer.circle;

import android.graphics.Paint;

import me.bogerchan.niervisualizer.renderer.IRenderer;

public class CircleBarRenderer implements IRenderer {
    /** How the lines are drawn. */
    public enum Type {
        TYPE_A_AND_TYPE_B
    }

    private final Paint paint;
    private final int spacing;
    private final Type type;
    private final float widthScale;
    private final float heightScale;

    /** type may be null. */
    public CircleBarRenderer(Paint paint, int spacing, Type type, float widthScale, float heightScale) {
        this.paint = paint;
        this.spacing = spacing;
        this.type = type;
        this.widthScale = widthScale;
        this.heightScale = heightScale;
    }
}
