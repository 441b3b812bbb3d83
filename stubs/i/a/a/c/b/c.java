// Stand-in for one of the audio visualizer's renderers (a rotating circle renderer): keeps its
// settings and animation.
package i.a.a.c.b;

import android.graphics.Paint;

public class c extends i.a.a.c.a {
    /** How the circle is drawn. */
    public enum b {
        TYPE_B
    }

    private final int spacing;
    private final b type;
    private final float widthScale;
    private final float heightScale;
    private final i.a.a.d.c rotation;

    public c(Paint paint, int spacing, b type, float widthScale, float heightScale, i.a.a.d.c rotation) {
        super(paint);
        this.spacing = spacing;
        this.type = type;
        this.widthScale = widthScale;
        this.heightScale = heightScale;
        this.rotation = rotation;
    }
}
