// Stand-in for the onscreen render target listener of the edu.cmu.cs.stage3 scene-graph renderer, which no registry serves:
// a plain Java2D renderer written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph.renderer.event;

public interface OnscreenRenderTargetListener {
    /** Called after a frame is drawn and before it is shown; getOffscreenGraphics draws onto it. */
    void rendered(RenderTargetEvent e);
}
