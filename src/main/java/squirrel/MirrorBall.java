/*
 * A red marker ball of radius 0.04 without a shadow, parented to a part's vehicle and placed at a
 * point in that part's frame.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.Color;
import edu.cmu.cs.stage3.math.Vector3;

public class MirrorBall extends Ball{
	
	
	
	double MIRRORBALL_RADIUS = 0.04;
	Color MIRRORBALL_COLOR = new Color(1,0.2,0.2,1.0);	
	
	
	public MirrorBall( Vector3 localPosition, Part part ){
		init_no_shadow(part.partVehicle, MIRRORBALL_COLOR, MIRRORBALL_RADIUS);
		this.setPosition(localPosition, part.partVehicle);
		
	}
}
