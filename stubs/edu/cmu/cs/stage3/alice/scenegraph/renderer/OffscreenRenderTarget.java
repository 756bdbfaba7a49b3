// Stand-in for the offscreen render target of the edu.cmu.cs.stage3 scene-graph renderer, which no registry serves:
// a plain Java2D renderer written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph.renderer;

/** Draws into an image of its own size when asked. */
public class OffscreenRenderTarget extends RenderTarget {
    int width = 1, height = 1;

    OffscreenRenderTarget(Renderer renderer) { super(renderer); }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    int getWidth() { return width; }

    int getHeight() { return height; }
}
