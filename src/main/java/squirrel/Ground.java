/*
 * Builds a checkered floor under the given container, lowered to y = -0.5, with a matching
 * horizontal plane, and moves the camera by drag rotation or by cycling four preset views. Every
 * tile shares one two-sided square geometry and alternates between two appearances. current_camera
 * records the active preset; rotate sets it to -1, so the next switch goes to preset 0.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.Appearance;
import edu.cmu.cs.stage3.alice.scenegraph.Color;
import edu.cmu.cs.stage3.alice.scenegraph.Container;
import edu.cmu.cs.stage3.alice.scenegraph.FillingStyle;
import edu.cmu.cs.stage3.alice.scenegraph.IndexedTriangleArray;
import edu.cmu.cs.stage3.alice.scenegraph.ShadingStyle;
import edu.cmu.cs.stage3.alice.scenegraph.Transformable;
import edu.cmu.cs.stage3.alice.scenegraph.Vertex3d;
import edu.cmu.cs.stage3.alice.scenegraph.Visual;
import edu.cmu.cs.stage3.math.Vector3;

import java.awt.Point;
import java.util.Vector;

public class Ground {
	final Color GROUND_COLOR0 = new Color(0.35,0.93,0.35);
	final Color GROUND_COLOR1 = new Color(0.15,0.73,0.15);
	final Vector3 GROUND_POSITION = new Vector3( 0, -0.5, 0 );
	/**
	 * With size 1, a tile spans -1 to 1, or 2 units, which matches the 2-unit tile spacing so the
	 * tiles meet edge to edge.
	 */
	final int size = 1;
	
	Transformable groundVehicle;
	Visual groundVisual;
	IndexedTriangleArray groundITA;
	Appearance groundAppearance;
	public Plane groundPlane;
	public Vector tileVisuals;
	Transformable tileVehicle;
	
	/**
	 * Two triangles that together cover the square.
	 */
	int[][] ground_data = new int[][] { 
			new int[]{-1,0,-1}, new int[]{-1,0,1}, new  int[]{ 1, 0,-1},
			new int[]{-1,0, 1}, new int[]{ 1,0,1}, new  int[]{ 1, 0,-1},
	};	

	Transformable dammyVehicle;

	public double d = 5.74;
	public Vector3[] camera_positions = new Vector3[]{
			new Vector3(4,1,-4), new Vector3(0,0,-d), new Vector3(d,0,0), 
			new  Vector3(0, d, 0)
	};
	
	Ground(Container parent){
		groundVehicle = new Transformable();
		groundVehicle.setParent(parent);
		IndexedTriangleArray tileITA = createGeometry();
		Appearance[] tileAppearance = new Appearance[2];
		tileAppearance[0] = new Appearance();
		tileAppearance[0].setDiffuseColor(GROUND_COLOR0);
		tileAppearance[0].setFillingStyle(FillingStyle.SOLID);
		tileAppearance[0].setShadingStyle(ShadingStyle.SMOOTH);
		tileAppearance[1] = new Appearance();
		tileAppearance[1].setDiffuseColor(GROUND_COLOR1);
		tileAppearance[1].setFillingStyle(FillingStyle.SOLID);
		tileAppearance[1].setShadingStyle(ShadingStyle.SMOOTH);

		tileVehicle = new Transformable();
		tileVehicle.setParent(groundVehicle);
		tileVisuals = new Vector();
		// checkerboard of 11x11 tiles
		for(int i=-5; i<=5; i++)
			for(int j=-5; j<=5; j++)
				setGroundTile(i, j, tileITA, tileAppearance[Util.mod(i+j,2)]);		
			
			
		groundVehicle.setPosition(GROUND_POSITION, null);
		// Built at the same point as the tiles with an upward normal, so the plane lies on the
		// drawn floor.
		groundPlane = new Plane(GROUND_POSITION, new Vector3(0,1,0));
	}
	public void hide() {
	}
	
	public void rotate(Point prev_p, Point p){
		JaliceFrame jaliceFrame = Squirrel.jaliceFrame;
		// Horizontal motion turns the camera about the ground's Y axis, with an angle of 1.0 per
		// 100 pixels.
		jaliceFrame.cameraVehicle.rotate(Vector3.Y_AXIS, (p.x-prev_p.x)/100.0, groundVehicle);
		
		// vertical drag tilts the camera about its horizontal axis
		if(dammyVehicle==null)
			dammyVehicle = new Transformable();
		// A temporary frame at the scene origin, aligned to the camera, gives an axis through the
		// origin, and it is detached again after use.
		dammyVehicle.setParent(jaliceFrame.scene);
		dammyVehicle.setPosition(new Vector3(0,0,0), jaliceFrame.scene);
		dammyVehicle.setOrientation(new Vector3(0,0,1), Vector3.Y_AXIS, jaliceFrame.cameraVehicle);
		jaliceFrame.cameraVehicle.rotate(Vector3.X_AXIS, (p.y-prev_p.y)/100.0, dammyVehicle);
		dammyVehicle.setParent(null);
		
		// Updates the caller's Point in place.
		prev_p.setLocation(p);
		current_camera = -1;
	}

	public void setGroundTile(int i, int j, IndexedTriangleArray tileITA, Appearance tileAppearance){
		Transformable tile = new Transformable();
		tile.setParent(tileVehicle);
		tile.setPosition(new Vector3(i*2, 0, j*2), null);
		Visual v = new Visual();
		v.setParent(tile);
		v.setGeometry(tileITA);
		v.setFrontFacingAppearance(tileAppearance);
		tileVisuals.addElement(v);
	}
	
	public int current_camera=-1;

	/**
	 * Cycles through presets 0, 1, 2, 3 and back to 0; any other value, including -1, jumps to
	 * preset 0.
	 */
	public void switch_camera(){
		JaliceFrame jaliceFrame = Squirrel.jaliceFrame;
		Transformable camera = jaliceFrame.cameraVehicle;

		Vector3 up = Vector3.Y_AXIS;
		if(current_camera==0)
		{
			camera.setPosition(camera_positions[1], null);
			current_camera++;
		}else if(current_camera==1)
		{
			camera.setPosition(camera_positions[2], null);
			current_camera++;
		}else if(current_camera==2)
		{
			camera.setPosition(camera_positions[3], null);
			// Preset 3 looks straight down from (0, d, 0), where a Y up vector would be parallel
			// to the view direction, so -Z is used as up.
			up = Vector3.multiply(Vector3.Z_AXIS, -1);
			current_camera++;
		}else
		{
			camera.setPosition(camera_positions[0], null);
			current_camera = 0;
		}
		camera.pointAt(jaliceFrame.scene, new Vector3(), up, jaliceFrame.scene);
	}
	public void show() {
	}
	public IndexedTriangleArray createGeometry() {
		IndexedTriangleArray groundITA = new IndexedTriangleArray();
		Vertex3d[] groundVertices = new Vertex3d[6*2];
		// upward-facing vertices first, then downward-facing copies
		for(int i=0; i<6; i++){
			groundVertices[i] = Util.getVertex3d(new Vector3(ground_data[i][0]*size,ground_data[i][1]*size,ground_data[i][2]*size), new Vector3(0,1,0));
			groundVertices[i+6] = Util.getVertex3d(new Vector3(ground_data[i][0]*size,ground_data[i][1]*size,ground_data[i][2]*size), new Vector3(0,-1,0));
		}
		// The second triangle set, for example 6, 8, 7, reverses the winding of 0, 1, 2, so the
		// downward-facing copies are front-facing from below.
		int[] groundIndices = new int[]{0,1,2,3,4,5,6,8,7,9,11,10};
		groundITA.setVertices(groundVertices);
		groundITA.setIndices(groundIndices);
		return(groundITA);
	}
}
