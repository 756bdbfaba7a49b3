/*
 * Draws a flat black 12-sided disc sized to a ball and keeps it under that ball, just above the
 * plane. The link runs both ways: updatePosition copies the ball's x and z onto the shadow, while
 * setPosition moves the shadow and then updateBallPosition drags the ball over it, keeping the
 * ball's height. Both read and write positions in the frame held by the ground field, and the
 * shadow vehicle hangs under the ball's parent.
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
import edu.cmu.cs.stage3.math.Vector3;

public class BallShadow{
    
    final Color SHADOW_COLOR = new Color(0.0f, 0.0f, 0.0f);    
    Transformable shadowVehicle;
    Visual shadowVisual;
    IndexedTriangleArray shadowITA;
    Appearance shadowAppearance;
    Ball ball;
    Container parent;
    Transformable ground;

    /**
     * Copies only x and z and pins the height at 0.001, e.g. a ball at (0.3, 0.5, -0.2) gives a
     * shadow at (0.3, 0.001, -0.2). Does nothing while parent is null.
     */
    public void updatePosition(){
        if (parent == null)
            return;
        Vector3 pos = ball.ballVehicle.getPosition(ground);
        shadowVehicle.setPosition(new Vector3(pos.x, 0.001, pos.z), ground);
    }
    
    /**
     * Reuses the ball's radius so the disc matches its size, and the closing updatePosition places
     * it under the ball at once.
     */
    BallShadow(Ball ball, Transformable ground){ 
        this.ball = ball;
        this.parent = ball.parent;

        shadowVehicle = new Transformable();
        shadowVehicle.setParent(parent);
        shadowVisual = new Visual();
        shadowVisual.setParent(shadowVehicle);
        shadowITA = new IndexedTriangleArray();
        shadowVisual.setGeometry(shadowITA);
        setGeometry(ball.RADIUS);
        shadowAppearance = new Appearance();
        shadowVisual.setFrontFacingAppearance(shadowAppearance);
        shadowAppearance.setDiffuseColor(SHADOW_COLOR);
        shadowAppearance.setFillingStyle(FillingStyle.SOLID);
        shadowAppearance.setShadingStyle(ShadingStyle.SMOOTH);
        
        
        updatePosition();
    }
    
    /**
     * Builds the disc in the y=0 plane as two copies, one facing up and one facing down. Vertices
     * 0 and 1 are the centers, 2-13 and 14-25 are the rims, e.g. i=3 lies at (0, 0, size).
     */
    public void setGeometry(double size){
        int n = 12;
        Vertex3d[] shadowVertices = new Vertex3d[n*2+2];
        shadowVertices[0] = newVertex(new Vector3(0.0, 0.0, 0.0), new Vector3(0.0, 1.0, 0.0));
        shadowVertices[1] = newVertex(new Vector3(0.0, 0.0, 0.0), new Vector3(0.0, -1.0, 0.0));
        for(int i = 0; i < n; i++){
            double vx = Math.cos(2*Math.PI*(double)i/(double)n)*size;
            double vy = 0.0;
            double vz = Math.sin(2*Math.PI*(double)i/(double)n)*size;
            shadowVertices[2+i] = newVertex(new Vector3(vx, vy, vz), new Vector3(0.0, 1.0, 0.0));
            shadowVertices[2+i+n] = newVertex(new Vector3(vx, vy, vz), new Vector3(0.0, -1.0, 0.0));
        }
        // 72 indices: a 12-triangle fan on top, then one below whose last two indices are swapped
        // to reverse the winding so it faces down.
        int[] shadowIndices = new int[n*2*3];
        for(int i = 0; i < n; i++){
            shadowIndices[i*3] = 0;
            shadowIndices[i*3+1] = 2+i;
            shadowIndices[i*3+2] = 2+Util.mod(i+1, n);
            
            shadowIndices[n*3+i*3] = 1;
            shadowIndices[n*3+i*3+2] = 2+n+i;
            shadowIndices[n*3+i*3+1] = 2+n+Util.mod(i+1, n);
        }
        shadowITA.setVertices(shadowVertices);
        shadowITA.setIndices(shadowIndices);
    }

    public Vertex3d newVertex(Vector3 p, Vector3 n){
        return Util.getVertex3d(p, n);
    }

    /**
     * ball.setPosition calls updatePosition again, which rewrites the shadow from the ball without
     * calling back here, so the two never loop.
     */
    public void updateBallPosition(){
       Vector3 pos = ball.ballVehicle.getPosition(ground);
       Vector3 shadow_pos = shadowVehicle.getPosition(ground);
       pos.x = shadow_pos.x;
       pos.z = shadow_pos.z;
       ball.setPosition(pos, ground);
    }
    
    public void setPosition(Vector3 p, ReferenceFrame reference){
        shadowVehicle.setPosition(p, reference);
        updateBallPosition();
    }
    
}
