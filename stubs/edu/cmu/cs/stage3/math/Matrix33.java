// Stand-in for the 3x3 matrix of the edu.cmu.cs.stage3 math library, which no registry serves.
// Rows are axes (row-vector convention), on javax.vecmath.Matrix3d.
package edu.cmu.cs.stage3.math;

import javax.vecmath.Matrix3d;
import javax.vecmath.Quat4d;

public class Matrix33 extends Matrix3d {
    public Matrix33() { setIdentity(); }

    public Matrix33(Vector3 xAxis, Vector3 yAxis, Vector3 zAxis) {
        setRow(0, xAxis);
        setRow(1, yAxis);
        setRow(2, zAxis);
    }

    public Vector3 getRow(int i) {
        Vector3 v = new Vector3();
        getRow(i, v);
        return v;
    }

    /** The rotation whose column form is the transpose of these rows; Matrix44(Quaternion, ...) inverts it. */
    public Quaternion getQuaternion() {
        Matrix3d m = new Matrix3d(this);
        m.transpose();
        Quat4d q = new Quat4d();
        q.set(m);
        return new Quaternion(q.x, q.y, q.z, q.w);
    }
}
