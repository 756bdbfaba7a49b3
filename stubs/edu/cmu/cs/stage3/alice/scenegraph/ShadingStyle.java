// Stand-in for the shading style of the edu.cmu.cs.stage3 scene-graph library, which no registry serves.
// Written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph;

public class ShadingStyle {
    public static final ShadingStyle SMOOTH = new ShadingStyle();
}
