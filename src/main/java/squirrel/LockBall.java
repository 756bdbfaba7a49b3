/*
 * A green ball locked onto a model part, with static helpers that rebuild the part hierarchy
 * around it. swap_parents_forIK roots a parallel tree of DammyPart vehicles at this ball and hangs
 * every part and the IK handle from it, and restore_hierarchy_forIK undoes that. lock must run
 * before pull_back. Each reparenting step records scene transformations first and reapplies them
 * afterwards, so nothing moves visibly in the scene.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.Color;
import edu.cmu.cs.stage3.alice.scenegraph.Component;
import edu.cmu.cs.stage3.alice.scenegraph.Scene;
import edu.cmu.cs.stage3.alice.scenegraph.Transformable;
import edu.cmu.cs.stage3.math.Matrix44;
import edu.cmu.cs.stage3.math.Vector3;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

public class LockBall extends Ball{
		
	double LOCKBALL_RADIUS = 0.04;
	Color LOCKBALL_COLOR = new Color(0.2,0.8,0.2,1.0);	
	Transformable anchor;
	Part part;
	
	
	public void swap_parents_forIK(Ball IK_handle, Model model){

		Scene scene = Squirrel.jaliceFrame.scene;
		Matrix44 IK_handle_position = IK_handle.ballVehicle.getTransformation(scene);
		Matrix44 p = ballVehicle.getTransformation(scene);		
		
		// The ball becomes the root of the dummy tree, so it moves under the base vehicle while
		// keeping its scene pose.
		ballVehicle.setParent(model.base.baseVehicle);
		ballVehicle.setTransformation(p,scene);
		
		
		Vector parts = model.get_parts();
		Vector dammys = new Vector();
		Hashtable vehicle_to_dammy = new Hashtable();
		// Builds one dummy per part; the map lets get_descendant_dammys turn a child vehicle back
		// into its dummy.
		for(int i = 0; i < parts.size(); i++){
			Part part = (Part)parts.elementAt(i);
			DammyPart dammy = new DammyPart(part);
			dammys.addElement(dammy);
			vehicle_to_dammy.put(dammy.vehicle,dammy);
		}
		
		
		DammyPart root_dammy = null;
		for(int i = 0; i < parts.size(); i++){
			Part part = (Part)parts.elementAt(i);
			DammyPart dammy = part.dammy;
			// The part whose temporary parent vehicle is this ball roots the dummy tree. Other
			// dummies follow the temporary parent when one is set, and the real parent part
			// otherwise.
			if(part.temporary_parent_vehicle==ballVehicle){
				root_dammy = dammy;
				dammy.parent_dammy = null;
				dammy.vehicle.setParent(ballVehicle);
				dammy.pos = ballVehicle.getTransformation(scene);
			}else{
				Part parent_part = null;
				Matrix44 pos = null;
				if(part.temporary_parent!=null){
					parent_part = part.temporary_parent;
					pos = part.temporary_parent.partVehicle.getTransformation(scene);
				}else{
					parent_part = part.parentPart;
					pos = part.partVehicle.getTransformation(scene);
				}
				dammy.parent_dammy = parent_part.dammy;
				dammy.vehicle.setParent(dammy.parent_dammy.vehicle);				
				dammy.pos = pos;				
			}
		}		
		// Poses are set parent before child, in the order get_descendant_dammys lists them. Moving
		// a parent later would drag its already placed children off their poses.
		dammys = get_descendant_dammys(root_dammy,vehicle_to_dammy);
		for(int i = 0; i < dammys.size(); i++){
			DammyPart dammy = (DammyPart)dammys.elementAt(i);
			dammy.vehicle.setTransformation(dammy.pos,scene);	
		}
		
		for(int i = 0; i < parts.size(); i++){
			Part part = (Part)parts.elementAt(i);
			DammyPart dammy = part.dammy;
			Matrix44 pos = part.partVehicle.getTransformation(scene);			
			part.partVehicle.setParent(dammy.vehicle);
			part.partVehicle.setTransformation(pos,scene);	
		}

		IK_handle.ballVehicle.setParent(IK_handle.attached_part.dammy.vehicle);
		IK_handle.ballVehicle.setTransformation(IK_handle_position,scene);

	}
	
	/**
	 * Leaves an anchor at the same local point as a child of the part vehicle, so the anchor
	 * follows the part; pull_back needs it.
	 */
	public void lock( Vector3 localPosition  ){
		this.setPosition(localPosition, part.partVehicle);
		anchor = new Transformable();
		anchor.setParent(part.partVehicle);
		anchor.setPosition(localPosition, part.partVehicle);
	}
	
	/**
	 * Field initializers run before this body, so init already sees the radius and color.
	 */
	public LockBall( Transformable parent, Part part ){
		this.part = part;
		init(parent, LOCKBALL_COLOR, LOCKBALL_RADIUS);		
	}
	
	/**
	 * Snapshots all scene transformations before any reparenting and reapplies them afterwards, so
	 * no part moves.
	 */
	public static void restore_hierarchy(Model model){
		Scene scene = Squirrel.jaliceFrame.scene;
		Vector parts = model.get_parts();
		
		Matrix44[] pos = new Matrix44[parts.size()];
		for(int i = 0; i < parts.size(); i++){
			pos[i] = ((Part)parts.elementAt(i)).partVehicle.getTransformation(scene);
		}
		
		for(int i = 0; i < parts.size(); i++){
			Part part = (Part)parts.elementAt(i);
			if(part.parentPart==null){				
				part.partVehicle.setParent(part.get_model().base.baseVehicle);
			}else{
				part.partVehicle.setParent(part.parentPart.partVehicle);				
			}
		}
		
		for(int i = 0; i < parts.size(); i++){
			Part part = (Part)parts.elementAt(i);
			part.partVehicle.setTransformation(pos[i],scene);
		}
		
	}
	
	/**
	 * The handle's pose is recorded first because its parent dummy is detached below.
	 */
	public void restore_hierarchy_forIK(Ball IK_handle, Model model){
		
		Scene scene = Squirrel.jaliceFrame.scene;
		Matrix44 p = IK_handle.ballVehicle.getTransformation(scene);
		
		restore_hierarchy(model);
		
		Vector parts = model.get_parts();
		for(int i = 0; i < parts.size(); i++){
			Part part = (Part)parts.elementAt(i);
			part.dammy.vehicle.setParent(null);
		}		

		IK_handle.ballVehicle.setParent(IK_handle.attached_part.partVehicle);
		IK_handle.ballVehicle.setTransformation(p,scene);
		
	}	
	
	/**
	 * Translates the root part by ball minus anchor in the parent frame. For example, a ball at
	 * (0,1,0) and an anchor at (0,0.8,0) give a shift of (0,0.2,0).
	 */
	public void pull_back(){
		Vector3 anchorPosition = anchor.getPosition(parent);
		Vector3 ballPosition = this.getPosition(parent);
		part.getRootPart().partVehicle.translate(Vector3.subtract(ballPosition,anchorPosition),parent);
	}
	
	
	/**
	 * Walks in pre-order: the given dummy comes first, then each child subtree whose vehicle maps
	 * to a dummy. Other children are skipped.
	 */
	public static Vector get_descendant_dammys(DammyPart dammy, Hashtable vehicle_to_dammy){
		Vector result = new Vector();
		result.addElement(dammy);
		Component[] children = dammy.vehicle.getChildren();
		for(int i = 0; i < children.length; i++){
			Component child = children[i];
			if(child instanceof Transformable){
				DammyPart child_dammy = (DammyPart)vehicle_to_dammy.get(child);
				if(child_dammy!=null){
					result = Util.appendVector(result, get_descendant_dammys(child_dammy,vehicle_to_dammy));
				}
			}
		}
		return result;
	}
	
	
	
	/**
	 * Recurses so the parent's ancestors are inverted first. For base->A->B->C, swap_parent(B,C)
	 * first yields base->B->A and then base->C->B->A, and each swap keeps both scene poses.
	 */
	public static void swap_parent(Transformable parent, Transformable child, Model model){		
		if(parent.getParent()!=model.base.baseVehicle){			
			swap_parent((Transformable)parent.getParent(),parent,model);
		}
		Scene scene = Squirrel.jaliceFrame.scene;

			
		Matrix44 parent_pos = parent.getTransformation(scene);
		Matrix44 child_pos = child.getTransformation(scene);
			
		child.setParent(parent.getParent());
		parent.setParent(child);
			
		child.setTransformation(child_pos, scene);
		parent.setTransformation(parent_pos, scene);
	}	
	
	
	public static void rotate_locked(Point p, Point prev_p, Part part){
		Transformable cameraVehicle = Squirrel.jaliceFrame.cameraVehicle;
		Transformable vehicle = part.partVehicle;
		Vector3 pivot = part.temporary_parent_vehicle.getPosition(cameraVehicle);
		// rotate around the pivot in camera space
		vehicle.translate(Vector3.multiply(pivot,-1),cameraVehicle);
		// Shifting by minus the pivot first puts the pivot at the camera origin, which the
		// rotations turn about. A 50-pixel rightward drag turns the part by -0.5 about Y.
		vehicle.rotate(Vector3.Y_AXIS, -(p.x-prev_p.x)/100.0, cameraVehicle);			
		vehicle.rotate(Vector3.X_AXIS, -(p.y-prev_p.y)/100.0, cameraVehicle);
		vehicle.translate(pivot,cameraVehicle);
	}	
}
