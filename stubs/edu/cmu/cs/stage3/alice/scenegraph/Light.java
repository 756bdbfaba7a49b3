// Stand-in for the light (the stand-in renderer shades by the view, not by lights) of the edu.cmu.cs.stage3 scene-graph library, which no registry serves.
// Written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph;

public class Light extends Component {
    Color color;

    public void setColor(Color color) { this.color = color; }
}
