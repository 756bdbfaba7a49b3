// Stand-in for the surface look of the edu.cmu.cs.stage3 scene-graph library, which no registry serves.
// Written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph;

public class Appearance {
    Color diffuseColor = Color.WHITE;

    public void setDiffuseColor(Color color) { diffuseColor = color; }

    public Color getDiffuseColor() { return diffuseColor; }

    public void setFillingStyle(FillingStyle style) {}

    public void setShadingStyle(ShadingStyle style) {}
}
