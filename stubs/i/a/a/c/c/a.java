// Stand-in for one of the audio visualizer's renderers (a shape renderer): keeps its settings.
package i.a.a.c.c;

import android.graphics.Paint;

public class a extends i.a.a.c.a {
    private final float scale;
    private final float minScale;
    private final float startAngle;
    private final float sweepAngle;

    public a(Paint paint) {
        this(paint, 1f, 0f, 0f, 360f);
    }

    public a(Paint paint, float scale, float minScale, float startAngle, float sweepAngle) {
        super(paint);
        this.scale = scale;
        this.minScale = minScale;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }
}
