// Stand-in for the vector of the edu.cmu.cs.stage3 math library, which no registry serves.
// Written from its callers in squirrel, on javax.vecmath.Vector3d.
package edu.cmu.cs.stage3.math;

import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

public class Vector3 extends Vector3d {
    public static final Vector3 X_AXIS = new Vector3(1, 0, 0);
    public static final Vector3 Y_AXIS = new Vector3(0, 1, 0);
    public static final Vector3 Z_AXIS = new Vector3(0, 0, 1);
    public static final Vector3 ZERO = new Vector3(0, 0, 0);

    public Vector3() {}
    public Vector3(double x, double y, double z) { super(x, y, z); }
    public Vector3(Tuple3d t) { super(t); }

    public static Vector3 add(Vector3 a, Vector3 b) { return new Vector3(a.x + b.x, a.y + b.y, a.z + b.z); }
    public static Vector3 subtract(Vector3 a, Vector3 b) { return new Vector3(a.x - b.x, a.y - b.y, a.z - b.z); }
    public static Vector3 multiply(Vector3 v, double s) { return new Vector3(v.x * s, v.y * s, v.z * s); }
    public static double dotProduct(Vector3 a, Vector3 b) { return a.dot(b); }

    public static Vector3 crossProduct(Vector3 a, Vector3 b) {
        Vector3 c = new Vector3();
        c.cross(a, b);
        return c;
    }

    /** A normalized copy. */
    public static Vector3 normalizeV(Vector3 v) {
        Vector3 n = new Vector3(v);
        n.normalize();
        return n;
    }

    public static Vector3 interpolate(Vector3 a, Vector3 b, double t) {
        return new Vector3(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t, a.z + (b.z - a.z) * t);
    }

    public double getLength() { return length(); }

    public double getItem(int i) { return i == 0 ? x : i == 1 ? y : z; }

    public double[] getArray() { return new double[] { x, y, z }; }

    /** Scales in place. */
    public void multiply(double s) { scale(s); }
}
