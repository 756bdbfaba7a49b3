// Stand-in for the frame of the edu.cmu.cs.stage3 scene-graph library, which no registry serves.
// Written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph;

import edu.cmu.cs.stage3.math.Matrix33;
import edu.cmu.cs.stage3.math.Matrix44;
import edu.cmu.cs.stage3.math.Vector3;

/**
 * A node with a frame. Transformations are Matrix44 in the row-vector convention (rows 0-2 the
 * axes, row 3 the position); a frame's absolute transformation is its local one times its
 * parent's. An asSeenBy of null means the parent's frame.
 */
public class ReferenceFrame extends Container {
    /** This frame in the root's coordinates; the root of any tree is the identity. */
    public Matrix44 getAbsoluteTransformation() { return new Matrix44(); }

    static Matrix44 absolute(Container frame) {
        if (frame instanceof ReferenceFrame) return ((ReferenceFrame) frame).getAbsoluteTransformation();
        return new Matrix44();
    }

    Container frameOf(ReferenceFrame asSeenBy) { return asSeenBy != null ? asSeenBy : getParent(); }

    public Matrix44 getTransformation(ReferenceFrame asSeenBy) {
        Matrix44 inverse = absolute(frameOf(asSeenBy));
        inverse.invert();
        Matrix44 m = getAbsoluteTransformation();
        m.mul(inverse);
        return m;
    }

    public Vector3 getPosition(ReferenceFrame asSeenBy) { return getTransformation(asSeenBy).getPosition(); }

    public Matrix33 getAxes(ReferenceFrame asSeenBy) { return getTransformation(asSeenBy).getAxes(); }

    /** {forward (the z axis), up (the y axis)}. */
    public Vector3[] getOrientation(ReferenceFrame asSeenBy) {
        Matrix33 axes = getAxes(asSeenBy);
        return new Vector3[] { axes.getRow(2), axes.getRow(1) };
    }

    /** Maps a point of this frame into frame (null: the root's coordinates). */
    public Vector3 transformTo(Vector3 point, ReferenceFrame frame) {
        Matrix44 m = getAbsoluteTransformation();
        Matrix44 inverse = absolute(frame);
        inverse.invert();
        m.mul(inverse);
        return new Vector3(point.x * m.m00 + point.y * m.m10 + point.z * m.m20 + m.m30,
                           point.x * m.m01 + point.y * m.m11 + point.z * m.m21 + m.m31,
                           point.x * m.m02 + point.y * m.m12 + point.z * m.m22 + m.m32);
    }
}
