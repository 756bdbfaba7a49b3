// Stand-in for the shape node of the edu.cmu.cs.stage3 scene-graph library, which no registry serves.
// Written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph;

/** A shape drawn in its parent's frame. */
public class Visual extends Component {
    VertexGeometry geometry;
    Appearance appearance;

    public void setGeometry(VertexGeometry geometry) { this.geometry = geometry; }

    public VertexGeometry getGeometry() { return geometry; }

    public void setFrontFacingAppearance(Appearance appearance) { this.appearance = appearance; }

    public Appearance getFrontFacingAppearance() { return appearance; }
}
