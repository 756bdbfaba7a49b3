/*
 * Draws a flat black 12-sided disc with a white arrow on top, lying just above the ground
 * vehicle's origin, and pairs it with a model. At construction it records the model's parameters,
 * so resetModelPosition can later restore that pose. hide and show detach and reattach both
 * visuals, and delete unhooks the whole vehicle. A Squirrel instance with its ground must exist
 * before any Base is built.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.Appearance;
import edu.cmu.cs.stage3.alice.scenegraph.Color;
import edu.cmu.cs.stage3.alice.scenegraph.Container;
import edu.cmu.cs.stage3.alice.scenegraph.FillingStyle;
import edu.cmu.cs.stage3.alice.scenegraph.IndexedTriangleArray;
import edu.cmu.cs.stage3.alice.scenegraph.ReferenceFrame;
import edu.cmu.cs.stage3.alice.scenegraph.ShadingStyle;
import edu.cmu.cs.stage3.alice.scenegraph.Transformable;
import edu.cmu.cs.stage3.alice.scenegraph.Vertex3d;
import edu.cmu.cs.stage3.alice.scenegraph.Visual;
import edu.cmu.cs.stage3.math.Matrix44;
import edu.cmu.cs.stage3.math.Vector3;

public class Base{
    
    final Color SHADOW_COLOR = new Color(0.0f, 0.0f, 0.0f);
    /**
     * Rim radius of the disc; the arrow's sizes below are chosen on their own.
     */
    final double size = 0.1;
    Model model;
    Transformable baseVehicle;
    Visual baseVisual;
    IndexedTriangleArray baseITA;
    Appearance baseAppearance;
    Container parent;

    /**
     * Pose captured once in the constructor and applied back by resetModelPosition.
     */
    Matrix44[] defaultModelPosition;

    public void resetModelPosition(){
        model.set_parameters(defaultModelPosition);
    }

    Visual arrowVisual;
    Appearance arrowAppearance;


    /**
     * The model's parameters are read before resetPosition, so the stored default is the pose the
     * model had when the Base was made.
     */
    Base(Model model){
        this.model = model;
        // Squirrel.squirrel and its ground must exist before any Base is built.
        parent = Squirrel.squirrel.ground.groundVehicle;
        baseVehicle = new Transformable();
        baseVehicle.setParent(parent);
        baseVisual = new Visual();
        baseVisual.setParent(baseVehicle);
        baseITA = new IndexedTriangleArray();
        baseVisual.setGeometry(baseITA);
        setGeometry();
        baseAppearance = new Appearance();
        baseVisual.setFrontFacingAppearance(baseAppearance);
        baseAppearance.setDiffuseColor(SHADOW_COLOR);
        baseAppearance.setFillingStyle(FillingStyle.SOLID);
        baseAppearance.setShadingStyle(ShadingStyle.SMOOTH);
        
        set_arrow();

        defaultModelPosition = model.get_parameters();

        resetPosition();
    }
    
    public void hide(){
        baseVisual.setParent(null);
        arrowVisual.setParent(null);
    }


    /**
     * The arrow lies flat in the y=0 plane with up normals, as a tip triangle plus a shaft
     * rectangle. Here h is about 0.067, the head is 0.1 wide and the shaft about 0.013 wide, so
     * the arrow points toward -z and spans about 0.133 from tip to tail.
     */
    public void set_arrow(){
        arrowVisual = new Visual();
        arrowVisual.setParent(baseVehicle);
        
        IndexedTriangleArray arrowITA = new IndexedTriangleArray();
        arrowVisual.setGeometry(arrowITA);
        
        arrowAppearance = new Appearance();
        arrowVisual.setFrontFacingAppearance(arrowAppearance);
        arrowAppearance.setDiffuseColor(Color.WHITE);
        arrowAppearance.setFillingStyle(FillingStyle.SOLID);
        arrowAppearance.setShadingStyle(ShadingStyle.SMOOTH);

        Vertex3d[] arrowVertices = new Vertex3d[7];
        // Triangle 0,1,2 is the head, and 3,5,4 with 4,5,6 split the shaft rectangle between its
        // corners 3, 4, 5 and 6.
        int[] arrowIndices = new int[]{0,1,2,3,5,4,4,5,6};
        
        double h = 0.2/3;
        double w1 = 0.05;
        double w2 = 0.2*h;

        double[][] points = new double[][] { new double[] {0, -h}, new double[] {-w1, 0}, new double[] {w1, 0}, new double[] {-w2, 0}, new double[] {w2, 0}, new double[] {-w2, h}, new double[] {w2, h}};

        for(int i = 0; i < 7; i++){
            arrowVertices[i] = Util.getVertex3d(new Vector3(points[i][0], 0, points[i][1]), new Vector3(0,1,0));
        }

        arrowITA.setVertices(arrowVertices);
        arrowITA.setIndices(arrowIndices);    
    }

    
    /**
     * Builds the same two-sided disc as BallShadow, at radius 0.1: centers 0 and 1, rims 2-13
     * facing up and 14-25 facing down, with the lower fan's winding reversed.
     */
    public void setGeometry(){
        int n = 12;
        Vertex3d[] baseVertices = new Vertex3d[n*2+2];
        baseVertices[0] = Util.getVertex3d(new Vector3(0.0, 0.0, 0.0), new Vector3(0.0, 1.0, 0.0));
        baseVertices[1] = Util.getVertex3d(new Vector3(0.0, 0.0, 0.0), new Vector3(0.0, -1.0, 0.0));
        for(int i = 0; i < n; i++){
            double vx = Math.cos(2*Math.PI*(double)i/(double)n)*size;
            double vy = 0.0;
            double vz = Math.sin(2*Math.PI*(double)i/(double)n)*size;
            baseVertices[2+i] = Util.getVertex3d(new Vector3(vx, vy, vz), new Vector3(0.0, 1.0, 0.0));
            baseVertices[2+i+n] = Util.getVertex3d(new Vector3(vx, vy, vz), new Vector3(0.0, -1.0, 0.0));
        }
        int[] baseIndices = new int[n*2*3];
        for(int i = 0; i < n; i++){
            baseIndices[i*3] = 0;
            baseIndices[i*3+1] = 2+i;
            baseIndices[i*3+2] = 2+Util.mod(i+1, n);
            
            baseIndices[n*3+i*3] = 1;
            baseIndices[n*3+i*3+2] = 2+n+i;
            baseIndices[n*3+i*3+1] = 2+n+Util.mod(i+1, n);
        }
        baseITA.setVertices(baseVertices);
        baseITA.setIndices(baseIndices);
    }
    
    public void show(){
        baseVisual.setParent(baseVehicle);
        arrowVisual.setParent(baseVehicle);
    }
    
    /**
     * Sets the vehicle at 0.001 above the parent's origin, the same height BallShadow uses.
     */
    public void resetPosition(){
        baseVehicle.setPosition(new Vector3(0.0, 0.001,0.0), (ReferenceFrame)parent);
    }
        
    /**
     * Removes the vehicle, taking the disc and the arrow with it; the model is not touched.
     */
    public void delete(){
        baseVehicle.setParent(null);
    }
    
}
