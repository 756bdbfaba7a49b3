// Stand-in for the quaternion of the edu.cmu.cs.stage3 math library, which no registry serves.
package edu.cmu.cs.stage3.math;

import javax.vecmath.Quat4d;

public class Quaternion {
    public double x, y, z, w;

    public Quaternion(double x, double y, double z, double w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public void normalize() {
        double l = Math.sqrt(x * x + y * y + z * z + w * w);
        x /= l;
        y /= l;
        z /= l;
        w /= l;
    }

    /** Spherical blend from q0 (t = 0) to q1 (t = 1) along the shorter arc. */
    public static Quaternion interpolate(Quaternion q0, Quaternion q1, double t) {
        Quat4d q = new Quat4d();
        q.interpolate(new Quat4d(q0.x, q0.y, q0.z, q0.w), new Quat4d(q1.x, q1.y, q1.z, q1.w), t);
        return new Quaternion(q.x, q.y, q.z, q.w);
    }
}
