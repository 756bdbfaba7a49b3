// Stand-in for the renderer listener of the edu.cmu.cs.stage3 scene-graph renderer, which no registry serves:
// a plain Java2D renderer written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph.renderer.event;

public interface RendererListener {
    /** Called on every tick of the renderer, on the AWT event thread. */
    void idle(RendererEvent e);
}
