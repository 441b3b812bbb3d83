// Stand-in for one of the audio visualizer's renderers (a line renderer): keeps its settings.
package i.a.a.c.b;

import android.graphics.Paint;

public class a extends i.a.a.c.a {
    /** How the lines are drawn. */
    public enum b {
        TYPE_A_AND_TYPE_B
    }

    private final int spacing;
    private final b type;
    private final float widthScale;
    private final float heightScale;

    /** type may be null. */
    public a(Paint paint, int spacing, b type, float widthScale, float heightScale) {
        super(paint);
        this.spacing = spacing;
        this.type = type;
        this.widthScale = widthScale;
        this.heightScale = heightScale;
    }
}
