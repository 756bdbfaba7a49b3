// Stand-in for the DirectX 7 renderer description (DirectX can't run here; it hands out the Java2D renderer) of the edu.cmu.cs.stage3 scene-graph renderer, which no registry serves:
// a plain Java2D renderer written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph.renderer.directx7renderer;

public class RendererInfo implements edu.cmu.cs.stage3.alice.scenegraph.renderer.RendererInfo {
    public Class getRendererClass() {
        return edu.cmu.cs.stage3.alice.scenegraph.renderer.Renderer.class;
    }
}
