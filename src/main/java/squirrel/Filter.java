/*
 * Abstract base for a filter shape shown in the scene. init builds a transformable under the given
 * parent, holding a visual with an empty triangle array and a solid, smoothly shaded appearance in
 * the given color. Subclasses supply the geometry and the mapping methods. The fields start null,
 * so init must run before any other method.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.Appearance;
import edu.cmu.cs.stage3.alice.scenegraph.Color;
import edu.cmu.cs.stage3.alice.scenegraph.FillingStyle;
import edu.cmu.cs.stage3.alice.scenegraph.IndexedTriangleArray;
import edu.cmu.cs.stage3.alice.scenegraph.ReferenceFrame;
import edu.cmu.cs.stage3.alice.scenegraph.ShadingStyle;
import edu.cmu.cs.stage3.alice.scenegraph.Transformable;
import edu.cmu.cs.stage3.alice.scenegraph.Visual;
import edu.cmu.cs.stage3.math.Matrix44;
import edu.cmu.cs.stage3.math.Vector3;

public abstract class Filter {
	Vector3 position;
	Color COLOR = new Color(0.4,0.4,0.4,1);
	Transformable filterVehicle;
	Visual filterVisual;
	IndexedTriangleArray filterITA;
	Appearance filterAppearance;
	Transformable parent; 
	/**
	 * EventHandler calls this on a filter click to turn the picked local position into a cursor
	 * position.
	 */
	abstract public Vector3 pickFilter(Vector3 pos);
	abstract public Matrix44[] get_parameters(Vector3 pos, SpatialKeyframing keyframing);
	/**
	 * Detaches the vehicle but keeps it, so show can reattach it to the stored parent.
	 */
	public void hide(){
		filterVehicle.setParent(null);
	}
	
	Filter(){
	}

	abstract public void update_keyFraming(SpatialKeyframing keyframing);
	abstract public void prepare_for_warp_cursor(CursorBall cursor);
	abstract public Vector3 warp(Vector3 pos);

	public void show(){
		filterVehicle.setParent(parent);
	}

	/**
	 * Without a frame, positions are relative to the stored parent.
	 */
	public void setPosition(Vector3 pos){
		filterVehicle.setPosition(pos, parent);
	}
	public void setPosition(Vector3 pos, ReferenceFrame ref){
		filterVehicle.setPosition(pos, ref);
	}
	public Vector3 getPosition(){
		return filterVehicle.getPosition(parent);
	}
	public Vector3 getPosition(ReferenceFrame ref){
		return filterVehicle.getPosition(ref);
	}
	public void init(Transformable parent_, edu.cmu.cs.stage3.alice.scenegraph.Color color, double radius){
		parent = parent_;
		COLOR = color;
		filterVehicle = new Transformable();
		filterVehicle.setParent(parent_);
		
		filterVisual = new Visual();
		filterVisual.setParent(filterVehicle);
		filterITA = new IndexedTriangleArray();
		filterVisual.setGeometry(filterITA);
		filterAppearance = new edu.cmu.cs.stage3.alice.scenegraph.Appearance();
		filterVisual.setFrontFacingAppearance(filterAppearance);

		filterAppearance.setDiffuseColor(COLOR);
		filterAppearance.setFillingStyle(edu.cmu.cs.stage3.alice.scenegraph.FillingStyle.SOLID);
		filterAppearance.setShadingStyle(edu.cmu.cs.stage3.alice.scenegraph.ShadingStyle.SMOOTH);
	}

	/**
	 * Here this does the same as hide.
	 */
	public void delete(){
		filterVehicle.setParent(null);
	}
}
