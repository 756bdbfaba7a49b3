/*
 * Fits and evaluates a map from 3D knots to 3D values, solving one bordered radial basis system
 * for each of the x, y and z components. calculate finds the knots' principal axes from their
 * scatter matrix and decides whether the knots span a line, a plane or space. When they span less
 * than space, it projects the knots into that reduced frame, then solves through calculate_sub.
 * get must project its query with the same map, using the axis and dim left by calculate, before
 * summing the weighted kernel terms and the affine part. The kernel in phai depends on the static
 * type, which every instance shares.
 */
package squirrel;

import VisualNumerics.math.DoubleMatrix;
import VisualNumerics.math.DoubleSVD;

import edu.cmu.cs.stage3.math.Vector3;

public class RadialBasisFunctionXYZ{
    
    /* Radial Basis Function g(x)=Σ(j=1->n)(d_j*φ(||x-S_j||))+P(x) for f:R^3->R^3 */
    
    public Knot[] knots;
    public Vector3[] values;
    public Vector3[] d;
    public Vector3[] p;
    
    public int size;
    /**
     * The number of principal axes whose singular value passes the threshold in calculate; map and
     * the system size both depend on it.
     */
    public int dim;
    
    Vector3[] axis;
    
    /**
     * Being static, changing type changes the kernel for every instance. A change after calculate
     * makes get use a different kernel from the one the weights were solved with.
     */
    public static int type;
    public static final int R = 0;
    public static final int R3 = 1;
    
    double C = 1.0;
    
    /**
     * Coordinates are dot products with the axes, taken without subtracting the centroid. With
     * three dimensions the knot is returned unchanged, not rotated.
     */
    public Knot map(Knot k) {
        if (dim == 1) {
            return new Knot(Vector3.dotProduct(axis[0], k), 0.0, 0.0);
        } else if (dim == 2) {
            return new Knot(Vector3.dotProduct(axis[0], k),
                                Vector3.dotProduct(axis[1], k), 0.0);
        } else {
            return k;
        }
    }
    
    public void set(Knot[] k, Vector3[] v) {
        // Cloning the arrays keeps calculate's replacement of knots by their projections out of
        // the caller's array, though the Knot and Vector3 objects are shared.
        values = (Vector3[])v.clone();
        knots = (Knot[])k.clone();
        
        calculate();
    }
    
    public Vector3 get(Knot k) {
        if (size == 0) return null;
        
        if (size == 1) {
            // With one knot every query gets that knot's value, and it is the stored object
            // itself.
            return values[0];
        }
        
        /* Project k onto the principal axes used for the knots */
        k = map(k);
        
        double x = 0.0;
        double y = 0.0;
        double z = 0.0;
        double m = 0.0;
        for (int i = 0; i < size; i++) {
            m = phai(k, knots[i]);
            x+= d[i].x*m;
            y+= d[i].y*m;
            z+= d[i].z*m;
        }
        
            
        /* Add P(x) */
        x+= p[0].x + p[1].x*k.x + p[2].x*k.y + p[3].x*k.z;
        y+= p[0].y + p[1].y*k.x + p[2].y*k.y + p[3].y*k.z;
        z+= p[0].z + p[1].z*k.x + p[2].z*k.y + p[3].z*k.z;
        
        return new Vector3(x, y, z);
    }
    
    RadialBasisFunctionXYZ() {
    }
    
    RadialBasisFunctionXYZ(Knot knots[], Vector3[] values) {
        set(knots, values);
    }
    
    /**
     * Cubic falloff in t = l/d: it is 1 at t = 0, 0.5 at t = 0.5, and 0 at t = 1 and beyond.
     */
    public double spline(double l, double d) {
        l = l/d;
        if (l > 1.0) return 0.0;
        return 2.0*l*l*l-3.0*l*l+1.0;
    }
    
    public void calculate() {
        size = knots.length;
        
        if (size == 1) {
            p = values;
            return;
        }
        
        p = new Vector3[size];
        
        double x[] = new double[values.length];
        double y[] = new double[values.length];
        double z[] = new double[values.length];
        
        for (int i = 0; i < size; i++) {
            x[i] = values[i].x;
            y[i] = values[i].y;
            z[i] = values[i].z;
        }
        
        /* Perform eigen analysis */
        Vector3 center = new Vector3();
        for (int i = 0; i < size; i++) center = Vector3.add(center, knots[i]);
        center.multiply(1.0/size);
        
        // Scatter matrix about the centroid, not divided by the knot count, so the 0.01 threshold
        // below is compared with sums that grow as knots are added.
        double m[][] = new double[3][3];
        for (int i = 0; i < size; i++) {
            m[0][0]+= (knots[i].x-center.x)*(knots[i].x-center.x);
            m[1][1]+= (knots[i].y-center.y)*(knots[i].y-center.y);
            m[2][2]+= (knots[i].z-center.z)*(knots[i].z-center.z);
            m[0][1]+= (knots[i].x-center.x)*(knots[i].y-center.y);
            m[0][2]+= (knots[i].x-center.x)*(knots[i].z-center.z);
            m[1][2]+= (knots[i].y-center.y)*(knots[i].z-center.z);
        }
        m[1][0]=m[0][1];
        m[2][0]=m[0][2];
        m[2][1]=m[1][2];
        
        DoubleSVD svd = new DoubleSVD(m);
        double s[] = svd.S();
        // The columns of V are the principal directions, copied into axis below.
        double v[][] = svd.V();
        
        axis = new Vector3[3];
        
        axis[0] = new Vector3(v[0][0], v[1][0], v[2][0]);
        axis[1] = new Vector3(v[0][1], v[1][1], v[2][1]);
        axis[2] = new Vector3(v[0][2], v[1][2], v[2][2]);
        
        double e = 0.01;
        // The checks treat s[1] and s[2] as the two smaller values. Example: knots (0,0,0),
        // (1,0,0) and (2,0,0) give a scatter whose only nonzero entry is m[0][0] = 2, so s[1] and
        // s[2] are 0 and dim becomes 1.
        if (Math.abs(s[1]) < e && Math.abs(s[2]) < e) {
            dim = 1;
        } else if (Math.abs(s[2]) < e) {
            dim = 2;
        } else {
            dim = 3;
        }
        
        if (dim == 1 || dim == 2) {
            /* Convert the knots to two or one dimensional space */
            for (int i = 0; i < size; i++) {
                // From here on, phai and get compare projected coordinates, not the original
                // positions.
                knots[i] = map(knots[i]);
            }
        }
        
        // Only dim coordinate rows border the distance block, because collinear or coplanar knots
        // would make full x, y, z rows linearly dependent. The three-knot line example gives a 5
        // by 5 matrix.
        double thita[][] = new double[size+1+dim][size+1+dim];
        
        for (int j = 0; j < size; j++) {
            for (int i = j; i < size; i++) {
                thita[i][j] = phai(knots[i], knots[j]);
            }
            
            thita[size][j] = 1.0;
            if (dim >= 1) thita[size+1][j] = knots[j].x;
            if (dim >= 2) thita[size+2][j] = knots[j].y;
            if (dim >= 3) thita[size+3][j] = knots[j].z;
        }
        
        for (int j = 0; j < size+1+dim; j++) {
            for (int i = j+1; i < size+1+dim; i++) {
                thita[j][i] = thita[i][j];
            }
        }
        
        double dp_x[] = calculate_sub(thita, x);
        double dp_y[] = calculate_sub(thita, y);
        double dp_z[] = calculate_sub(thita, z);
        
        d = new Vector3[size];
        for (int i = 0; i < size; i++) {
            d[i] = new Vector3(dp_x[i], dp_y[i], dp_z[i]);
        }
        
        // Missing directions get zero vectors, so get's four-term affine sum works for any dim;
        // projected queries have zero y and z in those directions anyway.
        p = new Vector3[4];
        p[0] = new Vector3(dp_x[size], dp_y[size], dp_z[size]);
        if (dim >= 1) {
            p[1] = new Vector3(dp_x[size+1], dp_y[size+1], dp_z[size+1]);
        } else {
            p[1] = new Vector3();
        }
        if (dim >= 2) {
            p[2] = new Vector3(dp_x[size+2], dp_y[size+2], dp_z[size+2]);
        } else {
            p[2] = new Vector3();
        }
        if (dim >= 3) {
            p[3] = new Vector3(dp_x[size+3], dp_y[size+3], dp_z[size+3]);
        }else {
            p[3] = new Vector3();
        }
        
    }
    
    /**
     * Any type other than R or R3 makes every kernel value 0.
     */
    public double phai(Knot s, Knot t) {
        double d = Knot.distance(s, t);
        switch (type) {
            case R: return d;
            case R3: return d*d*d;
        }
        return 0.0;
    }
    
    /**
     * Solves with v as given, so v must already match the matrix size; it returns null when solve
     * throws.
     */
    public double[] calculate_sub_spline(double thita_[][], double v[]) {
        double dp[] = null;
        
        try {
            dp = DoubleMatrix.solve(thita_, v);
        } catch (Exception e) {
            System.out.println("Solve failed! "+e);
        }
        
        return dp;
    }
    
    /**
     * Pads the right side with 1+dim zeros for the constraint rows. If solve throws, as it does for
     * coinciding knots, the least-squares solution is returned.
     */
    public double[] calculate_sub(double thita_[][], double v[]) {
        double[] v_mod = new double[size+1+dim];
        // Entries from index size onward stay zero as the right-hand side of the constraint rows;
        // v needs at least size entries.
        for (int i = 0; i < size; i++) v_mod[i] = v[i];
        
        double dp[] = null;
        
        try {
            dp = DoubleMatrix.solve(thita_, v_mod);
        } catch (Exception e) {
            System.out.println("Solve failed! "+e);
            dp = Util.solve_least_squares(thita_, v_mod);
        }
        
        return dp;
    }
}
