/*
 * Moves a chain of transformables so that its end node approaches a goal point, using repeated
 * Jacobian pseudo-inverse steps. adjust takes one adjust_main step at a time and recurses while
 * the end node's distance to the goal keeps shrinking. adjust_main walks the parent links from
 * terminal to base, builds the Jacobian from each node's axes and position in base coordinates,
 * and turns each node between base and terminal. inverse supplies (J J^T)^-1. get_pose and
 * set_pose save and restore the chain's transformations.
 */
package squirrel;

import VisualNumerics.math.DoubleMatrix;

import edu.cmu.cs.stage3.alice.scenegraph.Transformable;
import edu.cmu.cs.stage3.math.Matrix44;
import edu.cmu.cs.stage3.math.Vector3;

import java.util.Vector;

public class InverseKinematics{
    /**
     * Distance to the goal, in base coordinates, below which adjust returns without taking a step.
     */
    static public double MIN_ERROR = 0.01;

    /**
     * If DoubleMatrix.inverse throws, as for a chain with one rotating joint or one stretched
     * straight, it prints the exception and returns the pseudo-inverse, built column by column.
     */
    static public double[][] inverse(double[][] M){
        double [][] result = null;
 	try{
	    result = DoubleMatrix.inverse(M);
	}catch(Exception e){
	    System.out.println(""+ e);
	    result = new double[M.length][];
	    for(int i=0;i<M.length;i++){
		double[] unit = new double[M.length];
		unit[i] = 1.0;
		result[i] = Util.solve_least_squares(M, unit);
	    }
	    // Row i holds the solution of M x = e_i, which is column i of the inverse, so transposing
	    // puts each column in place.
	    result = DoubleMatrix.transpose(result);
	}
        return(result);
    }

    static public void adjust_main(Vector3 target, Transformable terminal, Transformable base){
        Vector3 prev_position = terminal.getPosition(base);
        Vector3 diff = Vector3.subtract(target, prev_position);

        // 1. count the number of all joints
        int i,n=0;
        // base must be a proper ancestor of terminal, since reaching base is the loop's only exit;
        // n counts parent steps, so a terminal whose grandparent is base gives n = 2.
        Transformable node = terminal;
        do {
            node = (Transformable)node.getParent();
            n++;
        } while(node!=base);

        // 2. prepare for transformations
        Matrix44 T[] = new Matrix44[n + 1];
        Transformable nodes[] = new Transformable[n + 1];
        node = terminal;
        for(i=0;i<n;i++){
            // Filled from the end: nodes[n] is terminal and nodes[1] is the child of base; T[i] is
            // node i's transformation relative to base, and T[0] stays null and is never read.
            nodes[n-i] = node;
            T[n - i] = node.getTransformation(base);
            node = (Transformable)node.getParent();
        }
        nodes[0] = base;
	
        // 3. transformations
        Vector3 ax[] = new Vector3[n+1];
        Vector3 ay[] = new Vector3[n+1];
        Vector3 az[] = new Vector3[n+1];
        Vector3 P[] = new Vector3[n+1];
        for(i=1;i<n+1;i++){
            // Rows 0 to 2 of the matrix are the node's x, y and z axes and row 3 is its
            // translation, all in base coordinates.
            ax[i] = new Vector3(T[i].getItem(0, 0), T[i].getItem(0, 1), T[i].getItem(0, 2));
            ay[i] = new Vector3(T[i].getItem(1, 0), T[i].getItem(1, 1), T[i].getItem(1, 2));
            az[i] = new Vector3(T[i].getItem(2, 0), T[i].getItem(2, 1), T[i].getItem(2, 2));
            P[i] = new Vector3( T[i].getItem(3, 0), T[i].getItem(3, 1), T[i].getItem(3, 2));
        }
		
        // 4. counting b_{i}
        Vector3 bx[] = new Vector3[n+1];
        Vector3 by[] = new Vector3[n+1];
        Vector3 bz[] = new Vector3[n+1];
        for(i=1;i<n;i++){
            // b_i = axis × (P[n] − P[i]) is the terminal origin's velocity per unit turn of node i
            // about that axis; i stops below n because turning terminal itself does not move its
            // origin.
            bx[i] = Vector3.crossProduct(ax[i], Vector3.subtract(P[n], P[i]));
            by[i] = Vector3.crossProduct(ay[i], Vector3.subtract(P[n], P[i]));
            bz[i] = Vector3.crossProduct(az[i], Vector3.subtract(P[n], P[i]));
        }
	
        // 5. get jacoby matrix
        double J[][] = new double[3][(n-1)*3];
        // Node i fills columns 3(i−1) to 3(i−1)+2 in x, y, z order; with n = 1 there are no
        // columns, J J^T is the zero matrix, and inverse takes its fallback.
        for(i=1;i<n;i++){
            J[0][(i-1)*3+0]  = bx[i].getItem(0);
            J[1][(i-1)*3+0]  = bx[i].getItem(1);
            J[2][(i-1)*3+0]  = bx[i].getItem(2);
		
            J[0][(i-1)*3+1]  = by[i].getItem(0);
            J[1][(i-1)*3+1]  = by[i].getItem(1);
            J[2][(i-1)*3+1]  = by[i].getItem(2);
		
            J[0][(i-1)*3+2]  = bz[i].getItem(0);
            J[1][(i-1)*3+2]  = bz[i].getItem(1);
            J[2][(i-1)*3+2]  = bz[i].getItem(2);
        }

        // 6. counting \Delta \theta = J+^{T}...
        //                      = J^{T} (J*J^{T})^{-1} ...
        double dX[] = diff.getArray();
        double[][] Jt = DoubleMatrix.transpose(J);
        // Minimum-norm solution of J Δθ = dX; J J^T is always 3 by 3, however long the chain.
        double[][] Ji = DoubleMatrix.multiply(Jt,inverse(DoubleMatrix.multiply(J,Jt)));
        double[] theta = DoubleMatrix.multiply(Ji,dX);
        for(i=1;i<n;i++){
            // Each node turns about X, then Y, then Z by its three angles; the step is linearized,
            // so the terminal lands only near target and adjust repeats it.
            nodes[i].rotate(Vector3.X_AXIS, theta[(i-1)*3+0], null);
            nodes[i].rotate(Vector3.Y_AXIS, theta[(i-1)*3+1], null);
            nodes[i].rotate(Vector3.Z_AXIS, theta[(i-1)*3+2], null);
        }
    }

    static public Vector get_pose(Transformable terminal, Transformable base){
        Vector pose = new Vector();
        Transformable node = terminal;
        do {
            // Terminal comes first, then each ancestor up to but not including base, the order
            // set_pose walks.
            pose.addElement(node.getTransformation(null));
            node = (Transformable)node.getParent();
        } while(node!=base);
        return(pose);
    }

    static public void set_pose(Vector pose, Transformable terminal, Transformable base){
        Transformable node = terminal;
        // The size of pose decides how many nodes, counted upward from terminal, are restored; a
        // pose taken by get_pose on the same chain covers exactly the saved nodes.
        for(int i=0;i<pose.size();i++){
            node.setTransformation((Matrix44)pose.elementAt(i), null);
            node = (Transformable)node.getParent();
        }
    }

    static public void adjust(Vector3 goal_position, Transformable terminal, Transformable base){
        Vector3 original_position = terminal.getPosition(base);
        double original_distance = Vector3.subtract(original_position, goal_position).getLength();
		
        if(original_distance < MIN_ERROR) return;
	
        adjust_main(goal_position, terminal, base);
	
        Vector3 new_position = terminal.getPosition(base);
        // Recursion continues only while a step cuts the distance; the final step, which did not,
        // stays applied, and each improving step adds one call frame.
        double d = Vector3.subtract(goal_position, new_position).getLength();
        if(d < original_distance)
            adjust(goal_position, terminal, base);
    }
}
