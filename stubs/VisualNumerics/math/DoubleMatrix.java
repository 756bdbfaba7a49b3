// Stand-in for the matrix routines of the VisualNumerics numerical library, which no registry
// serves; the work is handed to Apache Commons Math.
package VisualNumerics.math;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RealMatrix;

public class DoubleMatrix {
    /** Solves a x = b; a singular a throws SingularMatrixException. */
    public static double[] solve(double[][] a, double[] b) {
        return new LUDecomposition(new Array2DRowRealMatrix(a)).getSolver()
            .solve(new ArrayRealVector(b)).toArray();
    }

    public static double[][] inverse(double[][] a) {
        return new LUDecomposition(new Array2DRowRealMatrix(a)).getSolver().getInverse().getData();
    }

    public static double[][] transpose(double[][] a) {
        return new Array2DRowRealMatrix(a).transpose().getData();
    }

    public static double[][] multiply(double[][] a, double[][] b) {
        RealMatrix m = new Array2DRowRealMatrix(a);
        return m.multiply(new Array2DRowRealMatrix(b)).getData();
    }

    public static double[] multiply(double[][] a, double[] b) {
        return new Array2DRowRealMatrix(a).operate(b);
    }
}
