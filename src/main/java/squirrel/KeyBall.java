/*
 * A yellow marker ball under the model's base vehicle stands for a spatial keyframe, and it can be
 * paired with a smaller ghost ball offset 0.07 along orientation. Each setPosition moves the ghost
 * along with it. getKnot includes the orientation only while a ghost exists, and delete removes
 * both balls.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.Color;
import edu.cmu.cs.stage3.alice.scenegraph.ReferenceFrame;
import edu.cmu.cs.stage3.alice.scenegraph.Transformable;
import edu.cmu.cs.stage3.math.Matrix44;
import edu.cmu.cs.stage3.math.Vector3;

public class KeyBall extends Ball{
    double KEYBALL_RADIUS = 0.04;
    Color KEYBALL_COLOR = new Color(0.8,0.8,0.2,1.0);
    SpatialKeyframing spatialKeyframing;
    Transformable attachedParent;
    Vector3 orientation;
    Matrix44[] parameters;
    Ball ghost;

    public KeyBall(SpatialKeyframing spatialKeyframing){
        this.spatialKeyframing = spatialKeyframing;
        Transformable parent = spatialKeyframing.get_model().base.baseVehicle;
        init(parent,KEYBALL_COLOR,KEYBALL_RADIUS);
    }

    public void update_ghost(){
        if(ghost==null) return;
	ghost.setPosition(Vector3.add(getPosition(),Vector3.multiply(orientation,0.07)),this.parent);
    }
	
    public void setPosition(Vector3 pos){
	super.setPosition(pos);
	update_ghost();
    }
	
    public void setPosition(Vector3 pos,ReferenceFrame reference){
        super.setPosition(pos,reference);
	update_ghost();
    }

    public Knot getKnot(){
        if(ghost==null){
            return new Knot(getPosition(),null);
        }
        return new Knot(getPosition(),orientation);
    }

    public void set_ghost(){
        // Placing the ghost reads orientation, so orientation must be assigned before set_ghost is
        // called.
        ghost = new Ball(this.parent,0.03,new Color(0.4,0.4,0.1,1.0));
	update_ghost();
    }		

    public void delete(){
        super.delete();
	if(ghost!=null) ghost.delete();
    }
}
