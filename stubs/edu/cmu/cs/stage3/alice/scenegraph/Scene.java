// Stand-in for the root frame of the edu.cmu.cs.stage3 scene-graph library, which no registry serves.
// Written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph;

public class Scene extends ReferenceFrame {
    Background background;

    public void setBackground(Background background) { this.background = background; }

    public Background getBackground() { return background; }
}
