/*
 * Shows a thin red torus at a chosen part, turned to match the camera. The constructor builds the
 * scene-graph objects and the mesh once. set attaches the ring to the scene and moves it to the
 * part, while hide detaches it, so one ring can be reused across parts.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.Appearance;
import edu.cmu.cs.stage3.alice.scenegraph.Color;
import edu.cmu.cs.stage3.alice.scenegraph.FillingStyle;
import edu.cmu.cs.stage3.alice.scenegraph.IndexedTriangleArray;
import edu.cmu.cs.stage3.alice.scenegraph.Scene;
import edu.cmu.cs.stage3.alice.scenegraph.ShadingStyle;
import edu.cmu.cs.stage3.alice.scenegraph.Transformable;
import edu.cmu.cs.stage3.alice.scenegraph.Vertex3d;
import edu.cmu.cs.stage3.alice.scenegraph.Visual;
import edu.cmu.cs.stage3.math.Vector3;

public class Ring{
    final Color RING_COLOR = new Color(0.8, 0.2, 0.2);
    final double size = 0.3;  //ring core size
    final double size2 = 0.02;  // ring thickness
    
    Part part;
    Transformable ringVehicle;
    Visual ringVisual;
    IndexedTriangleArray ringITA;
    Appearance ringAppearance;
    
    /**
     * Read when the Ring is created, so the main frame's scene must already exist then.
     */
    Scene parent = Squirrel.jaliceFrame.scene;
    
    public void set(Part part) {
        show();  //always show
        setPosition(part);
    }
    
    Ring() {
        ringVehicle = new Transformable();
        ringVisual = new Visual();
        ringVisual.setParent(ringVehicle);
        ringITA = new IndexedTriangleArray();
        ringVisual.setGeometry(ringITA);
        setGeometry();
        
        ringAppearance = new Appearance();
        ringVisual.setFrontFacingAppearance(ringAppearance);
        ringAppearance.setDiffuseColor(RING_COLOR);
        ringAppearance.setFillingStyle(FillingStyle.SOLID);
        ringAppearance.setShadingStyle(ShadingStyle.SMOOTH);
    }
    
    public void hide() {
        ringVehicle.setParent(null);
    }
    
    /**
     * Builds a torus in the local xy-plane from 12 stations around the core circle of radius size
     * and 8 around the tube of radius size2. The result is 96 vertices, with vertex j*ring_l+i at
     * station j, tube step i.
     */
    public void setGeometry() {
        final int ring_s = 12;
        final int ring_l = 8;
        
        Vertex3d[] ringVertices = new Vertex3d[ring_s*ring_l];
        
        int k = 0;
        for (int j = 0; j < ring_s; j++) {
            
            double jc = Math.cos(2.0*Math.PI*j/ring_s);
            double js = Math.sin(2.0*Math.PI*j/ring_s);
            
            for (int i = 0; i < ring_l; i++) {
                
                double ic = Math.cos(2.0*Math.PI*i/ring_l)*size2;
                double is = -Math.sin(2.0*Math.PI*i/ring_l)*size2;
                
                double x = jc*ic;
                double y = js*ic;
                Vector3 pos = new Vector3(jc*size+x, js*size+y, is);
                // The normal is only the tube offset, pointing from the core circle out to the
                // vertex.
                Vector3 normal = new Vector3(x, y, is);
                normal.normalize();
                ringVertices[k++] = Util.getVertex3d(pos, normal);
            }
        }
        
        // 12*8 quads × 2 triangles × 3 indices = 576.
        int[] ringIndices = new int[ring_s*ring_l*2*3];
        
        k = 0;
        for (int j = 0; j < ring_s; j++) {
            int j0 = j;
            // Util.mod wraps the last station back to 0, closing the torus around its core; i1
            // does the same around the tube.
            int j1 = Util.mod(j+1, ring_s);
            for (int i = 0; i < ring_l; i++) {
                int i0 = i;
                int i1 = Util.mod(i+1, ring_l);
                
                ringIndices[k++] = j0*ring_l+i0;
                ringIndices[k++] = j0*ring_l+i1;
                ringIndices[k++] = j1*ring_l+i0;
                ringIndices[k++] = j1*ring_l+i1;
                ringIndices[k++] = j1*ring_l+i0;
                ringIndices[k++] = j0*ring_l+i1;
                
            }
        }
        
        ringITA.setVertices(ringVertices);
        ringITA.setIndices(ringIndices);
    }
    
    public void show() {
        ringVehicle.setParent(parent);
    }
    
    public void setPosition(Part part) {
        this.part = part;
        Vector3 pos = part.partVehicle.getPosition(parent);
        // A temporary parent vehicle, when set, takes precedence over the part's own vehicle for
        // placement.
        if (part.temporary_parent_vehicle != null) {
            pos = part.temporary_parent_vehicle.getPosition(parent);
        }
        ringVehicle.setPosition(pos, parent);
        
        Vector3[] cameraOrientation = Squirrel.jaliceFrame.cameraVehicle.getOrientation(parent);
        // Copies the camera's two orientation vectors, so the ring keeps the same facing as the
        // view wherever the part is.
        ringVehicle.setOrientation(cameraOrientation[0], cameraOrientation[1], parent);
    }
    
}
