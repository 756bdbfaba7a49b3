/*
 * Builds a faceted sphere mesh on its own Transformable under a parent frame, optionally with a
 * flat BallShadow that follows it. init_no_shadow creates the vehicle, visual, mesh and
 * appearance, and init adds the shadow on top. The position setters move the vehicle and then let
 * the shadow catch up, while the getters read the vehicle back. hide and show detach and reattach
 * only the visuals, and delete detaches the vehicles.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.Appearance;
import edu.cmu.cs.stage3.alice.scenegraph.Color;
import edu.cmu.cs.stage3.alice.scenegraph.FillingStyle;
import edu.cmu.cs.stage3.alice.scenegraph.IndexedTriangleArray;
import edu.cmu.cs.stage3.alice.scenegraph.ReferenceFrame;
import edu.cmu.cs.stage3.alice.scenegraph.ShadingStyle;
import edu.cmu.cs.stage3.alice.scenegraph.Transformable;
import edu.cmu.cs.stage3.alice.scenegraph.Vertex3d;
import edu.cmu.cs.stage3.alice.scenegraph.Visual;
import edu.cmu.cs.stage3.math.Vector3;


public class Ball{
    
    Vector3 position;
    /**
     * Defaults used by Ball(parent); init_no_shadow overwrites both with the values it is given.
     */
    double RADIUS = 0.06;
    Color COLOR = new Color(0.8, 0.2, 0.6, 1.0); 
    Transformable ballVehicle;
    Visual ballVisual;
    IndexedTriangleArray ballITA;
    Appearance ballAppearance;
    Transformable parent;
    Part attached_part;
    BallShadow ballShadow;
    
    /**
     * Leaves every scene object null, so init or init_no_shadow must run before any other method,
     * as AnchorBall does.
     */
    Ball(){
        
    }
    
    Ball(Transformable parent){
        init(parent, COLOR, RADIUS);
    }
    
    Ball(Transformable parent, double radius, Color color){
        init(parent, color, radius);
    }
    
   
    /**
     * Only the visuals are unhooked, so the vehicles keep their place and show can reattach them.
     */
    public void hide(){
        ballVisual.setParent(null);
        if (ballShadow != null){
            ballShadow.shadowVisual.setParent(null);
        }
    }
    
    /**
     * Order matters: the vehicle goes under the parent, the visual under the vehicle, then the
     * mesh and appearance are attached. ballShadow is not touched, so a fresh ball stays without a
     * shadow and position changes skip it.
     */
    public void init_no_shadow(Transformable parent, Color color, double radius){
        this.parent = parent;
        COLOR = color;
        RADIUS = radius;
        ballVehicle = new Transformable();
        ballVehicle.setParent(parent);
        ballVisual = new Visual();
        ballVisual.setParent(ballVehicle);
        ballITA = new IndexedTriangleArray();
        ballVisual.setGeometry(ballITA);

        setGeometry(ballITA, RADIUS);
        ballAppearance = new Appearance();
        ballVisual.setFrontFacingAppearance(ballAppearance);
        ballAppearance.setDiffuseColor(COLOR);
        ballAppearance.setFillingStyle(FillingStyle.SOLID);
        ballAppearance.setShadingStyle(ShadingStyle.SMOOTH);
    }
    
    /**
     * Five latitudes at yangle = 2*PI*y/8 (0 to 180 degrees in 45 degree steps); for radius 0.06
     * the heights are 0.06, about 0.042, 0, -0.042 and -0.06. The poles become single vertices 0
     * and 25, and the middle latitudes become rings of 8 (1-8, 9-16, 17-24), giving 26 in all.
     */
    public void setGeometry(IndexedTriangleArray ballITA, double radius){
        Vector3 center = new Vector3(0,0,0);
        
        Vector3 v, nv;
        Vertex3d[] ballVertices = new Vertex3d[26];
        int i;
        double yangle, yradius, xradius, xangle;
        int n = 0;
        for(int y = 0; y < 5; y++){
            yangle = 2*Math.PI*y/8;
            yradius = radius*Math.cos(yangle);
            xradius = radius*Math.sin(yangle);
            
            if (y == 0 || y == 4){ //top and bottom points    
                i = n++;
                ballVertices[i] = new Vertex3d(19);

                v = new Vector3(0, yradius, 0);
                ballVertices[i].position.set(v.x, v.y, v.z);
                // The normal is the vertex direction from the center, so shading treats the mesh
                // as a round sphere.
                nv = Vector3.subtract(v, center);
                nv.normalize();
                ballVertices[i].normal.set(nv.x, nv.y, nv.z);
            } 
            else {
                for (int x = 0; x < 8; x++){
                    xangle = 2*Math.PI*x/8;
                    i = n++;
                    ballVertices[i] = new Vertex3d(19);
                    v = new Vector3(xradius*Math.cos(xangle), yradius, xradius*Math.sin(xangle));
                    ballVertices[i].position.set(v.x, v.y, v.z);
                    nv = Vector3.subtract(v, center);
                    nv.normalize();
                    ballVertices[i].normal.set(nv.x, nv.y, nv.z);
                }
            }
        }
        // 48 triangles: 8 in each polar cap and 16 in each of the two bands between the three
        // rings.
        int[] ballIndices = new int[24*6];
        n = 0;
        // Each pass adds one bottom-cap triangle from ring 17-24 to vertex 25 and one top-cap
        // triangle from ring 1-8 to vertex 0; Util.mod(x+1, 8) picks the next column around the
        // ring.
        for(int x = 0; x < 8; x++){
            ballIndices[n++] = 17+x;
            ballIndices[n++] = 17+Util.mod(x+1, 8);
            ballIndices[n++] = 25;
            ballIndices[n++] = 1+x;
            ballIndices[n++] = 0;
            ballIndices[n++] = 1+Util.mod(x+1, 8);
        }
        // Band y joins ring 1+8y to the ring below with two triangles per column, e.g. y=0, x=0
        // gives (1, 2, 9) and (9, 2, 10).
        for(int y = 0; y < 2; y++){
            for(int x = 0; x < 8; x++){
                ballIndices[n++] = 1+y*8+x;
                ballIndices[n++] = 1+y*8+Util.mod(x+1, 8);
                ballIndices[n++] = 1+y*8+x+8;

                ballIndices[n++] = 1+y*8+x+8;
                ballIndices[n++] = 1+y*8+Util.mod(x+1, 8);
                ballIndices[n++] = 1+y*8+Util.mod(x+1, 8)+8;
            }
        }
        ballITA.setVertices(ballVertices);
        ballITA.setIndices(ballIndices);
        
    }
    
    public void show(){
        ballVisual.setParent(ballVehicle);
        if (ballShadow != null){
            ballShadow.shadowVisual.setParent(ballShadow.shadowVehicle);
        }
    }
    
    /**
     * The position is taken relative to the parent frame, and the shadow, if any, is then moved
     * under the ball.
     */
    public void setPosition(Vector3 pos){
        ballVehicle.setPosition(pos, parent);
        if (ballShadow != null)
            ballShadow.updatePosition();
    }
        
    public void setPosition(Vector3 pos, ReferenceFrame reference){
        ballVehicle.setPosition(pos, reference);
        if (ballShadow != null)
            ballShadow.updatePosition();
    }
    
    /**
     * Reads in the parent frame, so it matches setPosition(pos).
     */
    public Vector3 getPosition(){
        return ballVehicle.getPosition(parent);
    }
    
    public Vector3 getPosition(ReferenceFrame reference){
        return ballVehicle.getPosition(reference);
    }
    
    /**
     * The shadow is built against the parent's parent, which must be a Transformable or the cast
     * fails.
     */
    public void init(Transformable parent, Color color, double radius){
        init_no_shadow(parent, color, radius);
        ballShadow = new BallShadow(this, (Transformable)parent.getParent());
    }

    /**
     * Unlike hide, this removes the whole vehicles, taking the visuals and meshes with them.
     */
    public void delete(){
        ballVehicle.setParent(null);
        if (ballShadow != null){
            ballShadow.shadowVehicle.setParent(null);
        }
    }
    
}
