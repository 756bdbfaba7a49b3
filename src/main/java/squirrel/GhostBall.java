/*
 * A Ball whose distinct type lets pick handling recognize ghost balls.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.Color;
import edu.cmu.cs.stage3.alice.scenegraph.Transformable;

public class GhostBall extends Ball {
	GhostBall(Transformable parent, double radius, Color color) {
		super(parent,radius,color);
	}

}
