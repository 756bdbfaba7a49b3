// Stand-in for the 4x4 matrix of the edu.cmu.cs.stage3 math library, which no registry serves.
// Row-vector convention: rows 0-2 are the x, y and z axes, row 3 (m30, m31, m32) the position.
package edu.cmu.cs.stage3.math;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Quat4d;

public class Matrix44 extends Matrix4d {
    public Matrix44() { setIdentity(); }

    public Matrix44(Matrix4d m) { super(m); }

    public Matrix44(Matrix33 axes, Vector3 position) {
        setIdentity();
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                setElement(i, j, axes.getElement(i, j));
        m30 = position.x;
        m31 = position.y;
        m32 = position.z;
    }

    public Matrix44(Quaternion q, Vector3 position) {
        this(rows(q), position);
    }

    private static Matrix33 rows(Quaternion q) {
        Matrix3d m = new Matrix3d();
        m.set(new Quat4d(q.x, q.y, q.z, q.w));
        m.transpose();
        Matrix33 axes = new Matrix33();
        axes.set(m);
        return axes;
    }

    public double getItem(int row, int column) { return getElement(row, column); }

    public void setItem(int row, int column, double value) { setElement(row, column, value); }

    public Vector3 getPosition() { return new Vector3(m30, m31, m32); }

    public Matrix33 getAxes() {
        Matrix33 axes = new Matrix33();
        getRotationScale(axes);
        return axes;
    }
}
