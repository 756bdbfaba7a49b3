/*
 * Fits and evaluates a scalar function over 3D knots from sample values. calculate picks a model
 * by knot count: a constant for one knot, a linear function along the knot line for two, a linear
 * function in the knots' plane for three, an affine function of x, y and z for four, and for five
 * or more a sum of distance-weighted terms plus an affine part. get evaluates whichever model the
 * last calculate built, reading size, p, d, vec0 and vec1. Either set or calculate must therefore
 * run before get, except on an instance made by the no-argument constructor, whose get returns 0.
 */
package squirrel;

import VisualNumerics.math.DoubleMatrix;

import edu.cmu.cs.stage3.math.Vector3;

public class RadialBasisFunction{
    
    /* Radial Basis Function g(x)=Σ(j=1->n)(d_j*φ(||X-S_j||))+P(x) for f:R^3->R */
    
    public Knot[] knots;
    public double[] values;
    /**
     * One weight per knot, filled only when there are five or more knots.
     */
    public double[] d;
    /**
     * Affine coefficients: the constant first, then one per direction the model uses.
     */
    public double[] p;
    
    public int size;
    
    public Vector3 vec0;
    public Vector3 vec1;
    
    double C = 0.0001;
    
    public void set(Knot[] k, double[] v) {
        knots = k;
        values = v;
        calculate(k, v);
    }
    
    public double get(Knot v) {
        if (size == 0) return 0.0;
        
        switch (size) {
        case 1:
            return p[0];
            
        case 2:
            // Example: knots (0,0,0) and (1,0,0) with values 2 and 4 give vec0 = (1,0,0) and p =
            // (2,2), so at (0.5,0,0) this returns 2 + 0.5*2 = 3.
            return p[0]+ Vector3.dotProduct(v, vec0)*p[1];
            
        case 3:
            return p[0]+ Vector3.dotProduct(v, vec0)*p[1]
                + Vector3.dotProduct(v, vec1)*p[2];
            
        case 4:
            return p[0]+ v.x*p[1]
                        + v.y*p[2] + v.z*p[3];
        
        default:
            double sum = 0.0;
            for (int i = 0; i < size; i++) sum+= d[i]*phai(v, knots[i]);
            sum+= p[0];
            sum+= v.x*p[1];
            sum+= v.y*p[2];
            sum+= v.z*p[3];
            return sum;
        }
    }
    
    RadialBasisFunction() {
        size = 0;
    }
    
    RadialBasisFunction(Knot knots[], double values[]) {
        set(knots, values);
    }
    
    
    public void calculate(Knot[] k, double[] hi) {
        size = k.length;
        
        if (size == 1) {
            // p refers to the caller's array itself rather than a copy, so later changes to hi
            // change what get returns.
            p = hi;
            return;
        }
        
        if (size == 2) {
            // Projecting onto the single direction vec0 keeps the two-knot system square; full x,
            // y, z terms would give four unknowns for two equations.
            vec0 = Vector3.subtract(k[1], k[0]);
            double thita[][] = {{1.0, Vector3.dotProduct(k[0], vec0)},
                                    {1.0, Vector3.dotProduct(k[1], vec0)}};
            try {
                p = DoubleMatrix.solve(thita, hi);
            } catch (Exception e) {
                System.out.println("Solve failed! "+e);
                p = Util.solve_least_squares(thita, hi);
            }
            return;
        }
        
        if (size == 3) {
            vec0 = Vector3.subtract(k[1], k[0]);
            // The two edge directions from k[0] span the knots' plane, giving three unknowns for
            // three knots.
            vec1 = Vector3.subtract(k[2], k[0]);
            double thita[][] = {{1.0, Vector3.dotProduct(k[0], vec0),
                                                Vector3.dotProduct(k[0], vec1)},
                                    {1.0, Vector3.dotProduct(k[1], vec0),
                                                Vector3.dotProduct(k[1], vec1)},
                                    {1.0, Vector3.dotProduct(k[2], vec0),
                                                Vector3.dotProduct(k[2], vec1)}};
            try {
                p = DoubleMatrix.solve(thita, hi);
            } catch (Exception e) {
                System.out.println("Solve failed! "+e);
                p = Util.solve_least_squares(thita, hi);
            }
            return;
        }
        
        if (size == 4) {
            double thita[][] = {{1.0, k[0].x, k[0].y, k[0].z},
                                    {1.0, k[1].x, k[1].y, k[1].z},
                                    {1.0, k[2].x, k[2].y, k[2].z},
                                    {1.0, k[3].x, k[3].y, k[3].z}};
            try {
                p = DoubleMatrix.solve(thita, hi);
            } catch (Exception e) {
                System.out.println("Solve failed! "+e);
                p = Util.solve_least_squares(thita, hi);
            }
            return;
        }
        
        // The pairwise distance block is bordered by rows and columns of 1, x, y and z, and the
        // bordered corner stays zero. With the zero right-hand entries for those rows, this forces
        // the weights d to sum to zero and to have zero first moments in x, y and z.
        double thita[][] = new double[size+4][size+4];
        
        for (int j = 0; j < size; j++) {
            for (int i = j; i < size; i++) {
                thita[i][j] = phai(k[i], k[j]);
            }
            
            thita[size][j] = 1.0;
            thita[size+1][j] = k[j].x;
            thita[size+2][j] = k[j].y;
            thita[size+3][j] = k[j].z;
        }
        
        // Only the lower triangle was filled above. This copy mirrors it, border rows included,
        // into the upper triangle so the matrix is symmetric.
        for (int j = 0; j < size+4; j++) {
            for (int i = j+1; i < size+4; i++) {
                thita[j][i] = thita[i][j];
            }
        }
        
        
        double h[] = new double[size+4];
        for (int i = 0; i < size; i++) h[i] = hi[i];
        
        double dp[] = new double[size+4];
        // If solve throws, as it does for coinciding knots, the least-squares solution is used.
        try {
            dp = DoubleMatrix.solve(thita, h);
        } catch (Exception e) {
            System.out.println("Solve failed! "+e);
            dp = Util.solve_least_squares(thita, h);
        }
        
        // The first size entries of the solution are the knot weights; the last four are the
        // affine coefficients.
        d = new double[size];
        for (int i = 0; i < size; i++) d[i] = dp[i];
        
        p = new double[4];
        p[0] = dp[size];
        p[1] = dp[size+1];
        p[2] = dp[size+2];
        p[3] = dp[size+3];
    }
    
    public double phai(Knot s, Knot t) {
        return Knot.distance(s, t);
    }
    
}
