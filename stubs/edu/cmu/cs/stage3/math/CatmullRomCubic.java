// Stand-in for the Catmull-Rom cubic of the edu.cmu.cs.stage3 math library, which no registry
// serves: runs from p1 at t = 0 to p2 at t = 1, with p0 and p3 shaping the tangents.
package edu.cmu.cs.stage3.math;

public class CatmullRomCubic extends Polynomial {
    double a, b, c, d;

    public CatmullRomCubic(double p0, double p1, double p2, double p3) {
        a = p1;
        b = 0.5 * (p2 - p0);
        c = 0.5 * (2 * p0 - 5 * p1 + 4 * p2 - p3);
        d = 0.5 * (3 * p1 - p0 - 3 * p2 + p3);
    }

    public double evaluate(double t) {
        return a + t * (b + t * (c + t * d));
    }
}
