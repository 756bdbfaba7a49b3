// Stand-in for the background of the edu.cmu.cs.stage3 scene-graph library, which no registry serves.
// Written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph;

public class Background {
    Color color = new Color(0, 0, 0);

    public void setColor(Color color) { this.color = color; }

    public Color getColor() { return color; }
}
