// Stand-in for the vertex of the edu.cmu.cs.stage3 scene-graph library, which no registry serves.
// Written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class Vertex3d {
    public Point3d position = new Point3d();
    public Vector3d normal = new Vector3d();

    public Vertex3d(int format) {}
}
