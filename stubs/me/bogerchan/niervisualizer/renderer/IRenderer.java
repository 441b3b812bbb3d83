// Stand-in for the audio visualizer's renderer type (the stand-in renderers draw nothing).
package me.bogerchan.niervisualizer.renderer;

public interface IRenderer {
}
