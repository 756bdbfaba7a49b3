/*
 * Builds a small blue sphere with no shadow under a parent frame at a given position; its parent
 * field hides Ball's own, which init_no_shadow fills and Ball.setPosition reads.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.Color;
import edu.cmu.cs.stage3.alice.scenegraph.Transformable;
import edu.cmu.cs.stage3.math.Vector3;

public class AnchorBall extends Ball{

    double ANCHORBALL_RADIUS = 0.02; 
    Color ANCHORBALL_COLOR = new Color(0.1, 0.4, 0.8, 1.0);

    Transformable parent;
    Vector3 position;

    public AnchorBall(Transformable parent, Vector3 position){
        super();    
        this.position = position;
        this.parent = parent;
        init_no_shadow(parent, ANCHORBALL_COLOR, ANCHORBALL_RADIUS);
        setPosition(position);   
    }
 
}
