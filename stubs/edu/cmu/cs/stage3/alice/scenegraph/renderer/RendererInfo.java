// Stand-in for the renderer description of the edu.cmu.cs.stage3 scene-graph renderer, which no registry serves:
// a plain Java2D renderer written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph.renderer;

public interface RendererInfo {
    Class getRendererClass();
}
