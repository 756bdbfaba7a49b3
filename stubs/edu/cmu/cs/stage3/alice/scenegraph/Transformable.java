// Stand-in for the movable frame of the edu.cmu.cs.stage3 scene-graph library, which no registry serves.
// Written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph;

import edu.cmu.cs.stage3.math.Matrix44;
import edu.cmu.cs.stage3.math.Vector3;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;

/** A frame with a local transformation relative to its parent; setParent keeps it. */
public class Transformable extends ReferenceFrame {
    Matrix44 local = new Matrix44();

    public Matrix44 getAbsoluteTransformation() {
        Matrix44 m = new Matrix44(local);
        m.mul(absolute(getParent()));
        return m;
    }

    public Matrix44 getTransformation(ReferenceFrame asSeenBy) {
        if (asSeenBy == null) return new Matrix44(local);
        return super.getTransformation(asSeenBy);
    }

    public void setTransformation(Matrix44 m, ReferenceFrame asSeenBy) {
        if (asSeenBy == null) local = new Matrix44(m);
        else setAbsolute(m, asSeenBy.getAbsoluteTransformation());
    }

    /** Sets the transformation m, given relative to a frame whose absolute one is frame. */
    void setAbsolute(Matrix44 m, Matrix44 frame) {
        Matrix44 result = new Matrix44(m);
        result.mul(frame);
        Matrix44 inverse = absolute(getParent());
        inverse.invert();
        result.mul(inverse);
        local = result;
    }

    /** Puts the origin at p as seen in asSeenBy and keeps the orientation. */
    public void setPosition(Vector3 p, ReferenceFrame asSeenBy) {
        Matrix44 m = getTransformation(asSeenBy);
        m.m30 = p.x;
        m.m31 = p.y;
        m.m32 = p.z;
        setTransformation(m, asSeenBy);
    }

    /** Moves by v, given in asSeenBy's axes. */
    public void translate(Vector3 v, ReferenceFrame asSeenBy) {
        setPosition(Vector3.add(getPosition(asSeenBy), v), asSeenBy);
    }

    /**
     * Turns by angle radians (right-hand rule) about axis, given in asSeenBy's frame, through
     * asSeenBy's origin; asSeenBy null means this transformable itself.
     */
    public void rotate(Vector3 axis, double angle, ReferenceFrame asSeenBy) {
        ReferenceFrame frame = asSeenBy != null ? asSeenBy : this;
        Matrix44 frameAbsolute = frame.getAbsoluteTransformation();
        Matrix44 inverse = new Matrix44(frameAbsolute);
        inverse.invert();
        Matrix44 m = getAbsoluteTransformation();
        m.mul(inverse);
        Matrix3d r = new Matrix3d();
        r.set(new AxisAngle4d(axis.x, axis.y, axis.z, angle));
        r.transpose();
        Matrix44 rotation = new Matrix44();
        rotation.setRotationScale(r);
        m.mul(rotation);
        setAbsolute(m, frameAbsolute);
    }

    /** z along forward and y toward up, as seen in asSeenBy; the position stays. */
    public void setOrientation(Vector3 forward, Vector3 up, ReferenceFrame asSeenBy) {
        Vector3 z = Vector3.normalizeV(forward);
        Vector3 x = Vector3.normalizeV(Vector3.crossProduct(up, z));
        Vector3 y = Vector3.crossProduct(z, x);
        Matrix44 m = getTransformation(asSeenBy);
        m.setRow(0, x.x, x.y, x.z, 0);
        m.setRow(1, y.x, y.y, y.z, 0);
        m.setRow(2, z.x, z.y, z.z, 0);
        setTransformation(m, asSeenBy);
    }

    /** Turns z toward the point offset in target's frame. */
    public void pointAt(ReferenceFrame target, Vector3 offset, Vector3 up, ReferenceFrame asSeenBy) {
        ReferenceFrame frame = asSeenBy != null ? asSeenBy : (ReferenceFrame) getParent();
        Vector3 point = target.transformTo(offset, frame);
        setOrientation(Vector3.subtract(point, getPosition(frame)), up, frame);
    }
}
