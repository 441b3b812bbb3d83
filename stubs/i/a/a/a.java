// Stand-in for the audio visualizer of RadioStationActivity: keeps its state, draws nothing.
package i.a.a;

import android.view.SurfaceView;

public class a {
    private int audioSession;
    private SurfaceView surface;
    private i.a.a.c.a[] renderers;
    private boolean running;
    private boolean paused;

    public a() {
    }

    /** Binds the audio session. */
    public void e(int audioSession) {
        this.audioSession = audioSession;
    }

    /** Starts rendering on the surface. */
    public void i(SurfaceView surface, i.a.a.c.a[] renderers) {
        this.surface = surface;
        this.renderers = renderers;
        this.running = true;
        this.paused = false;
    }

    /** Pauses. */
    public void f() {
        paused = true;
    }

    /** Resumes. */
    public void h() {
        paused = false;
    }

    /** Stops. */
    public void j() {
        running = false;
    }

    /** Releases the surface and renderers. */
    public void g() {
        running = false;
        surface = null;
        renderers = null;
    }
}
