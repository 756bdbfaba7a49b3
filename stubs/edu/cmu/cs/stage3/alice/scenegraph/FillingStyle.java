// Stand-in for the filling style of the edu.cmu.cs.stage3 scene-graph library, which no registry serves.
// Written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph;

public class FillingStyle {
    public static final FillingStyle SOLID = new FillingStyle();
}
