/*
 * A position with an optional orientation vector, which KeyBall hands out as a keyframe.
 */
package squirrel;

import edu.cmu.cs.stage3.math.Vector3;

public class Knot extends Vector3{
    Vector3 orientation;
    public Knot(Vector3 position,Vector3 orientation){
        this.x = position.x;
        this.y = position.y;
        this.z = position.z;
        this.orientation = orientation;
    }
    public Knot(Vector3 p){
	this.x = p.x;
	this.y = p.y;
	this.z = p.z;
    }
    public Knot(double x,double y,double z){
        this.x = x;
        this.y = y;
        this.z = z;
    }
    /**
     * Uses six-dimensional Euclidean distance when k0 has an orientation; for example, positions
     * differing by (3,0,0) and orientations by (0,4,0) give 5. k1 must then carry one too.
     */
    public static double distance(Knot k0,Knot k1){
	Vector3 p = Vector3.subtract(k0,k1);
	if(k0.orientation==null)
	    return p.getLength();
	Vector3 o = Vector3.subtract(k0.orientation,k1.orientation);
	return Math.sqrt(Vector3.dotProduct(p,p) + Vector3.dotProduct(o,o));
    }
}
