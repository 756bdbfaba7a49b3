// Stand-in for the renderer event of the edu.cmu.cs.stage3 scene-graph renderer, which no registry serves:
// a plain Java2D renderer written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph.renderer.event;

import java.util.EventObject;

/** Its source is the renderer. */
public class RendererEvent extends EventObject {
    public RendererEvent(Object source) { super(source); }
}
