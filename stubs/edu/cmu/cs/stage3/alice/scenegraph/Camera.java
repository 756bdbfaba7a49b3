// Stand-in for the camera of the edu.cmu.cs.stage3 scene-graph library, which no registry serves.
// Written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph;

/** Looks along its parent frame's +z, +y up, +x to the right of the picture. */
public class Camera extends Component {
    /** minX, minY, maxX, maxY of the picture at the near distance; NaN: from the aspect. */
    double[] plane = { Double.NaN, -0.1, Double.NaN, 0.1 };

    public void setPlane(double minX, double minY, double maxX, double maxY) {
        plane = new double[] { minX, minY, maxX, maxY };
    }

    /** Half the picture's height at the near distance. */
    public double getHalfHeight() { return (plane[3] - plane[1]) / 2; }
}
