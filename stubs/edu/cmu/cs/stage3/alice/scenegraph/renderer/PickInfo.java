// Stand-in for the pick result of the edu.cmu.cs.stage3 scene-graph renderer, which no registry serves:
// a plain Java2D renderer written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph.renderer;

import edu.cmu.cs.stage3.alice.scenegraph.Visual;
import edu.cmu.cs.stage3.math.Vector3;

/** The visuals under a pixel, nearest first, each with its hit point and triangle. */
public class PickInfo {
    Visual[] visuals;
    Vector3[] positions;
    int[] triangles;

    PickInfo(Visual[] visuals, Vector3[] positions, int[] triangles) {
        this.visuals = visuals;
        this.positions = positions;
        this.triangles = triangles;
    }

    public int getCount() { return visuals.length; }

    public Visual getVisual(int i) { return visuals[i]; }

    public Visual[] getVisuals() { return visuals; }

    /** The hit point in the frame of the visual's parent. */
    public Vector3 getLocalPosition(int i) { return positions[i]; }

    /** The index of each hit triangle. */
    public int[] getSubElements() { return triangles; }
}
