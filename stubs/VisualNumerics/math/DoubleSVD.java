// Stand-in for the singular value decomposition of the VisualNumerics numerical library, which
// no registry serves; the work is handed to Apache Commons Math.
package VisualNumerics.math;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

public class DoubleSVD {
    SingularValueDecomposition svd;

    public DoubleSVD(double[][] m) {
        svd = new SingularValueDecomposition(new Array2DRowRealMatrix(m));
    }

    /** The singular values, largest first. */
    public double[] S() { return svd.getSingularValues(); }

    /** The right singular vectors, as columns. */
    public double[][] V() { return svd.getV().getData(); }
}
