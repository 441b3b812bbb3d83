// Stand-in for the audio visualizer of RadioStationActivity: keeps its state, draws nothing.
package me.bogerchan.niervisualizer;

import android.view.SurfaceView;

import me.bogerchan.niervisualizer.renderer.IRenderer;

public class NierVisualizerManager {
    private int audioSession;
    private SurfaceView surface;
    private IRenderer[] renderers;
    private boolean running;
    private boolean paused;

    public NierVisualizerManager() {
    }

    /** Binds the audio session. */
    public void init(int audioSession) {
        // No android.media.Visualizer is attached to the session here, so nothing is captured or
        // drawn and the RECORD_AUDIO permission the library needs is never used.
        this.audioSession = audioSession;
    }

    /** Starts rendering on the surface. */
    public void start(SurfaceView surface, IRenderer[] renderers) {
        this.surface = surface;
        this.renderers = renderers;
        this.running = true;
        this.paused = false;
    }

    /** Pauses. */
    public void pause() {
        paused = true;
    }

    /** Resumes. */
    public void resume() {
        paused = false;
    }

    /** Stops. */
    public void stop() {
        running = false;
    }

    /** Releases the surface and renderers. */
    public void release() {
        running = false;
        surface = null;
        renderers = null;
    }
}
