/*
 * Static helpers for a scene-graph program: conversions between Vector3 and vecmath types, signed
 * and unsigned angles between vectors, rotation about an axis, list operations on
 * java.util.Vector, a least-squares solver and small numeric utilities. Every method is
 * independent and keeps no shared state, except that connectVector builds on duplicateVector and
 * mod delegates to double_mod.
 */
package squirrel;

import VisualNumerics.math.DoubleMatrix;
import VisualNumerics.math.DoubleSVD;

import edu.cmu.cs.stage3.math.Vector3;

import java.awt.Point;
import java.util.Vector;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class Util {
    public Util() {}

    // Floating-point modulo that always yields a value in [0, m).
    public static double double_mod(double n, double m) {
        while (n < 0.0 || n >= m) {
            if (n >= m) {
                n -= m;
            }
            if (n < 0.0) {
                n += m;
            }
        }
        return n;
    }

    public static Vector3d Vector3toVector3d(Vector3 p)
    {
	return new Vector3d(p.x, p.y, p.z);
    }

    public static Vector3 Point3dtoVector3(Point3d p)
    {
	return new Vector3(p.x, p.y, p.z);
    }

    /**
     * Returns the angle in radians, signed by whether v0×v1 points along normal; e.g. v0=(1,0,0),
     * v1=(0,1,0), normal=(0,0,1) gives +π/2, while swapping v0 and v1 gives -π/2. Parallel vectors
     * have a zero cross product, so they take the negative branch.
     */
    public static double signedAngleRadian(Vector3 v0, Vector3 v1, Vector3 normal) {
	double cos = Vector3.dotProduct(v0, v1)/(v0.getLength()*v1.getLength());
	double angle = Math.acos(cos);
	Vector3 n = Vector3.crossProduct(v0, v1);
	if(Vector3.dotProduct(n, normal) > 0) {
	    return angle;
	}
	else {
	    return -angle;
	}
    }

    // Rotates v by angle (in degrees) around the given normal axis.
    public static Vector3 rotate(Vector3 v, double angle, Vector3 normal)
    {
	normal = Vector3.normalizeV(normal);
	// The vector n1 is perpendicular to both the axis and v, with the same length as v's part
	// perpendicular to the axis.
	Vector3 n1 = Vector3.crossProduct(normal, v);
	// The vector n0 is that perpendicular part of v, and dz is the part along the axis, which the
	// rotation leaves unchanged.
	Vector3 n0 = Vector3.crossProduct(n1, normal);
	Vector3 dz = Vector3.subtract(v, n0);
	// Example: v=(1,0,1) about axis (0,0,1) by 90 gives n0=(1,0,0), n1=(0,1,0), dz=(0,0,1), so the
	// result is (0,1,1).
	Vector3 n = Vector3.add(Vector3.multiply(n0, Math.cos(Math.PI*angle/180.0)), Vector3.multiply(n1,Math.sin(Math.PI*angle/180.0)));
	return Vector3.add(n, dz);
    }

    /**
     * Mutates and returns vector0, whereas connectVector leaves both inputs unchanged.
     */
    public static Vector appendVector(Vector vector0, Vector vector1) {
        int size = vector1.size();
        for (int i = 0; i < size; ++i) {
            vector0.addElement(vector1.elementAt(i));
        }
        return vector0;
    }

    public static edu.cmu.cs.stage3.alice.scenegraph.Vertex3d getVertex3d(Vector3 p, Vector3 n) {
        edu.cmu.cs.stage3.alice.scenegraph.Vertex3d vertex = new edu.cmu.cs.stage3.alice.scenegraph.Vertex3d(19);
        vertex.position.set(p.x, p.y, p.z);
        vertex.normal.set(n.x, n.y, n.z);
        return vertex;
    }

    /**
     * Builds a new Vector, so the input's order is left untouched.
     */
    public static Vector reverseVector(Vector vector) {
        Vector new_vector = new Vector();
        int size = vector.size();
        for (int i = 0; i < size; ++i) {
            new_vector.addElement(vector.elementAt(size - i - 1));
        }
        return new_vector;
    }

    public static Vector duplicateVector(Vector vector) {
        Vector new_vector = (Vector)vector.clone();
        return new_vector;
    }

    public static Vector connectVector(Vector vector0, Vector vector1) {
        Vector new_vector = Util.duplicateVector(vector0);
        int size = vector1.size();
        for (int i = 0; i < size; ++i) {
            new_vector.addElement(vector1.elementAt(i));
        }
        return new_vector;
    }

    /**
     * Compares only by size and containment, so duplicates are not counted: [a,a,b] and [a,b,b]
     * are reported as equivalent.
     */
    public static boolean equivalentVector(Vector v0, Vector v1) {
        if (v0.size() != v1.size()) {
            return false;
        }
        for (int i = 0; i < v0.size(); ++i) {
            Object element = v0.elementAt(i);
            if (v1.contains(element)) continue;
            return false;
        }
        return true;
    }

    /**
     * A negative n wraps upward, e.g. mod(-3, 5) gives 2.
     */
    public static int mod(int n, int m) {
        return (int)double_mod((double)n, (double)m);
    }

    /**
     * Solves a x = b in the least-squares sense where a is singular, e.g. when two knots coincide.
     * It applies the pseudo-inverse of a^T a to a^T b, dropping singular values under 1e-12 of the
     * largest, so where a x = b has solutions it returns the shortest one.
     */
    public static double[] solve_least_squares(double[][] a, double[] b) {
        double[][] at = DoubleMatrix.transpose(a);
        double[] atb = DoubleMatrix.multiply(at, b);
        DoubleSVD svd = new DoubleSVD(DoubleMatrix.multiply(at, a));
        double[] s = svd.S();
        double[][] v = svd.V();
        double[] x = new double[atb.length];
        for (int k = 0; k < s.length; k++) {
            // Components whose singular value is negligible relative to s[0] are skipped; if s[0]
            // is zero, every one is skipped and the zero vector is returned.
            if (s[k] <= s[0]*1.0e-12) continue;
            double c = 0.0;
            // The value c is the projection of a^T b onto the k-th right singular vector, which is
            // then scaled by 1/s[k] and added back along that vector.
            for (int i = 0; i < atb.length; i++) c += v[i][k]*atb[i];
            for (int i = 0; i < x.length; i++) x[i] += v[i][k]*c/s[k];
        }
        return x;
    }

    /**
     * Same sign rule as signedAngleRadian, but the result is in degrees, ranging from -180 to 180.
     */
    public static double signedAngle180(Vector3 v0, Vector3 v1, Vector3 normal) {
	double cos = Vector3.dotProduct(v0, v1)/(v0.getLength()*v1.getLength());
	double angle = 180.0*Math.acos(cos)/Math.PI;
	Vector3 n = Vector3.crossProduct(v0, v1);
	if(Vector3.dotProduct(n, normal) > 0) {
	    return angle;
	}
	else {
	    return -angle;
	}
    }

    /**
     * The result is unsigned, ranging from 0 to 180 degrees.
     */
    public static double angle180(Vector3 v0, Vector3 v1) {
        double cos = Vector3.dotProduct(v0, v1) / (v0.getLength() * v1.getLength());
        double angle = 180.0 * Math.acos(cos) / Math.PI;
        return angle;
    }

    /**
     * An empty subset always yields true.
     */
    public static boolean isSubsetVector(Vector subset, Vector superset) {
        for (int i = 0; i < subset.size(); ++i) {
            if (superset.contains(subset.elementAt(i))) continue;
            return false;
        }
        return true;
    }

    public static void printVector(Vector vector) {
        int size = vector.size();
        for (int i = 0; i < size; ++i) {
            // Each element is preceded by a comma, so [a,b] prints ",a,b".
            System.out.print(new StringBuffer().append(",").append(vector.elementAt(i)).toString());
        }
        System.out.println("");
    }

    public static double distance(Point p, Point q) {
        // The result is the Euclidean distance in integer pixel coordinates, e.g. (0,0) to (3,4)
        // gives 5.0.
        return Math.sqrt((p.x - q.x) * (p.x - q.x) + (p.y - q.y) * (p.y - q.y));
    }
}
