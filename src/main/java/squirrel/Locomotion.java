/*
 * Moves the ground or the model base so the model appears to walk, driven by AnchorBalls kept in a
 * static list. Each update call picks the anchor lowest below the base origin and slides by that
 * anchor's motion between calls. When no anchor is below, it keeps sliding by the average of past
 * steps. All of this state is static and shared.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.Transformable;
import edu.cmu.cs.stage3.math.Vector3;

import java.util.Vector;

public class Locomotion{
	
	
	public static boolean moving = false;
	
	public static boolean MOVING_ENABLED = false;
	
	static Vector3 prev_pos;
	
	static AnchorBall prev;
	
	static Vector prev_vecs = new Vector();
	
	public static Vector3 last_drag_location = new Vector3();
	
	static Vector anchors = new Vector();

	public static boolean SHOW_ANCHOR = true;
	
	public static void update(){
		
		if(anchors.size()==0){			
			return;
		}
		// min starts at y=0, so only anchors below the base origin count; if none is below, lowest
		// stays null.
		Vector3 min = new Vector3(0,0,0);
		AnchorBall lowest = null;
		for(int i = 0; i < anchors.size(); i++){
			AnchorBall anchorBall = (AnchorBall)anchors.elementAt(i);			
			Vector3 pos = Squirrel.jaliceFrame.change_coords(anchorBall.position,
																									  anchorBall.parent,
																										Squirrel.squirrel.getModel().base.baseVehicle);
			if(pos.y < min.y){
				min = pos;
				lowest = anchorBall;
			}
		}
		Vector3 new_pos = min;
		// Only the z motion of the same anchor across two calls slides the ground. A new lowest
		// anchor only resets the reference point.
		if(lowest!=null && prev == lowest){
			Vector3 vec = Vector3.subtract(new_pos, prev_pos);
			vec.y = 0;
			vec.x = 0;
			slide_ground(vec);
			prev_vecs.addElement(vec);
		}else if(lowest==null && prev_vecs.size() > 0){
			Vector3 prev_vec = new Vector3();
			for(int i = 0; i < prev_vecs.size(); i++){
				prev_vec = Vector3.add(prev_vec,(Vector3)prev_vecs.elementAt(i));
			}			
			prev_vec = Vector3.multiply(prev_vec,1/(double)prev_vecs.size());//average the previous vectors
			
			slide_ground(prev_vec);

		}
		prev_pos = new_pos;
		prev = lowest;		
	}
	
	public static void anchor(Squirrel squirrel){
		if(squirrel.lockedPart==null){			
			return;
		}		
		AnchorBall anchorBall = new AnchorBall(squirrel.lockedPart.partVehicle,squirrel.lockedPosition);
		anchors.addElement(anchorBall);
	}
	
	public static void anchor(Transformable partVehicle, Vector3 position){
		AnchorBall anchorBall = new AnchorBall(
																					 partVehicle,
																					 position);
		anchors.addElement(anchorBall);
		// The ball is recorded in visual_list, keyed by its visual; the overload above does not do
		// this.
		Squirrel.squirrel.visual_list.put(anchorBall.ballVisual, anchorBall);
	}
	
	
	public static void show_anchor(){
		SHOW_ANCHOR = !SHOW_ANCHOR;
		for(int i = 0; i < anchors.size(); i++){
			AnchorBall anchor = (AnchorBall)anchors.elementAt(i);
			if(SHOW_ANCHOR)anchor.show();
			else anchor.hide();
			
		}
		Squirrel.squirrel.repaint();
	}

	public static void slide_ground(Vector3 vec){

		// When moving is enabled, the base moves by minus vec relative to itself instead of the
		// ground moving.
		if(moving && MOVING_ENABLED){
			vec = Vector3.multiply(vec,-1);
			Squirrel.squirrel.getModel().base.baseVehicle.setPosition(vec, Squirrel.squirrel.getModel().base.baseVehicle);

		}else{
			Vector3 pos = Squirrel.squirrel.ground.tileVehicle.getPosition(
			Squirrel.squirrel.getModel().base.baseVehicle);
			pos = Vector3.add(pos,vec);
			Squirrel.squirrel.ground.tileVehicle.setPosition(pos, Squirrel.squirrel.getModel().base.baseVehicle);

			// wrap the ground tile offset into [-2, 2) so the tiled ground repeats
			pos = Squirrel.squirrel.ground.tileVehicle.getPosition(null);
			// For x=2.5, double_mod(4.5,4) gives 0.5, and minus 2 gives -1.5.
			pos.x = Util.double_mod(pos.x+2,4)-2;
			pos.z =	Util.double_mod(pos.z+2,4)-2;
			Squirrel.squirrel.ground.tileVehicle.setPosition(pos,null);
		}		
	}
	
	
	public static void clear_anchors(){
		for(int i = 0; i < anchors.size(); i++){
			AnchorBall anchor = (AnchorBall)anchors.elementAt(i);
			anchor.delete();
		}
		anchors = new Vector();
	}
	
	public static void remove_anchor(AnchorBall anchor){
		anchors.remove(anchor);
		anchor.delete();
	}
	
}
