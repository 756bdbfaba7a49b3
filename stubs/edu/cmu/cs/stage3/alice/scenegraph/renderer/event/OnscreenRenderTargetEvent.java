// Stand-in for the onscreen render target event of the edu.cmu.cs.stage3 scene-graph renderer, which no registry serves:
// a plain Java2D renderer written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph.renderer.event;

public class OnscreenRenderTargetEvent extends RenderTargetEvent {
    public OnscreenRenderTargetEvent(Object source) { super(source); }
}
