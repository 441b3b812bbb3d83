// Stand-in for the audio visualizer's renderer type: holds the paint it would draw with.
package i.a.a.c;

import android.graphics.Paint;

public abstract class a {
    protected final Paint paint;

    protected a(Paint paint) {
        this.paint = paint;
    }
}
