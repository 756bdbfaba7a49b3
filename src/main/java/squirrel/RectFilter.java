/*
 * Shapes a square filter of side 2*SIZE in the parent's xz-plane whose edges act as a wrapped,
 * mirrored surface. setGeometry builds a thin tube along the square's border. warp brings a point
 * that leaves the square back in from the opposite edge with its other coordinate mirrored.
 * update_keyFraming registers each key ball's parameters at its position and at two mirrored
 * copies beyond the z edges. get_parameters folds a query in a similar way before asking the
 * keyframing for parameters.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.Color;
import edu.cmu.cs.stage3.alice.scenegraph.Transformable;
import edu.cmu.cs.stage3.alice.scenegraph.Vertex3d;
import edu.cmu.cs.stage3.math.Matrix44;
import edu.cmu.cs.stage3.math.Vector3;

import java.util.Vector;

public class RectFilter extends Filter{
    
    double RADIUS = 0.03;  //balls radius
    public double SIZE = 0.2;
    Color COLOR = new Color(0.4, 0.4, 0.4, 1.0);
    
    /* Set by prepare_for_warp_cursor */
    Vector3 prev_pos;
    
    /**
     * Corner signs for x and z, listed in order around the square; getIndex joins neighbours in
     * this order.
     */
    public double[][] xy = {{1.0, 1.0}, {-1.0, 1.0}, {-1.0, -1.0}, {1.0, -1.0}};  //symmetric
    
    public Vector3 pickFilter(Vector3 pos) {
        return null;
    }
    
    public Matrix44[] get_parameters(Vector3 pos, SpatialKeyframing keyFraming) {
        if (keyFraming == null) {
            return null;
        }
        
        // The fold writes into pos, so it changes the caller's vector. Example with SIZE 0.2:
        // (0.1, 0, 0.3) keeps its z sign, then exceeds SIZE and becomes (-0.1, 0, 0.1).
        if (pos.x < 0.0) {
            pos.z = -pos.z;
        }
        
        if (pos.z > SIZE) {
            pos.x = -pos.x;
            pos.z = 2.0*SIZE-pos.z;
        } else if (pos.z < -SIZE) {
            pos.x = -pos.x;
            pos.z = -2.0*SIZE-pos.z;
        }
        
        return keyFraming.get_parameters_main(new Knot(pos));
    }
    
    RectFilter() {}
    
    RectFilter(Transformable parent) {
        init(parent, COLOR, RADIUS);
        setGeometry(RADIUS);
    }
    
    public void update_keyFraming(SpatialKeyframing keyFraming) {
        Vector keyBalls = keyFraming.keyBalls;
        
        // With no key balls the function sets are cleared rather than rebuilt.
        if (keyBalls.size() == 0) {
            keyFraming.functionSets = null;
        } else {
            /* Ready keys, values */
            Vector keys = new Vector();
            
            for (int i = 0; i < keyBalls.size(); i++) {
                KeyBall keyBall = (KeyBall)keyBalls.elementAt(i);
                
                Vector3 pos = keyBall.getPosition();
                if (pos.x < 0.0) pos.z = -pos.z;
                
                Object[] pair;
                pair = new Object[2];
                pair[0] = new Vector3(pos.x, pos.y, pos.z);
                pair[1] = keyBall.parameters;
                keys.addElement(pair);
                // Example with SIZE 0.2: a ball at (0.1, 0, 0.05) yields keys at (0.1, 0, 0.05),
                // (-0.1, 0, -0.45) and (-0.1, 0, 0.35), all carrying the ball's parameters.
                pair = new Object[2];
                pair[0] = new Vector3(-pos.x, pos.y, -pos.z-SIZE*2.0);
                pair[1] = keyBall.parameters;
                keys.addElement(pair);
                pair = new Object[2];
                pair[0] = new Vector3(-pos.x, pos.y, -pos.z+SIZE*2.0);
                pair[1] = keyBall.parameters;
                keys.addElement(pair);
            }
            
            keyFraming.set(keys);
        }
        
    }
    
    public void setGeometry(double r) {
        // There are 8 vertices per corner, lying on a circle of radius RADIUS in the plane of the
        // corner's outward direction and the y axis.
        Vertex3d[] filterVertices = new Vertex3d[32];
        
        for (int j = 0; j < 4; j++) {
            Vector3 c = new Vector3(xy[j][0]*SIZE, 0, xy[j][1]*SIZE);
            Vector3 d = Vector3.normalizeV(c);
            Vector3 dr = new Vector3(0.0, 1.0, 0.0);
            
            for (int i = 0; i < 8; i++) {
                double l = 2.0*Math.PI*i/8.0;
                Vector3 dl = Vector3.add(Vector3.multiply(d, RADIUS*Math.cos(l)),
                                         Vector3.multiply(dr, RADIUS*Math.sin(l)));
                Vector3 pos = Vector3.add(c, dl);
                dl.normalize();
                filterVertices[j*8+i] = Util.getVertex3d(pos, dl);
            }
        }
        
        // 3 indices × 8 segments × 2 triangles × 4 corners = 192; each quad joins one corner's
        // circle to the next.
        int filterIndices[] = new int[3*8*2*4];
        
        int n = 0;
        for (int j = 0; j < 4; j++) {
            for (int i = 0; i < 8; i++) {
                filterIndices[n++] = getIndex(j, i);
                filterIndices[n++] = getIndex(j, i+1);
                filterIndices[n++] = getIndex(j+1, i);
                filterIndices[n++] = getIndex(j+1, i);
                filterIndices[n++] = getIndex(j, i+1);
                filterIndices[n++] = getIndex(j+1, i+1);
            }
        }
        
        filterITA.setVertices(filterVertices);
        filterITA.setIndices(filterIndices);
    }
    
    public void prepare_for_warp_cursor(CursorBall cursorBall) {
        prev_pos = cursorBall.getPosition(parent);
    }
    
    public Vector3 warp(Vector3 pos) {
        // Example with SIZE 0.2: (0.1, 0, 0.25) becomes (-0.1, 0, 0.05). The z test runs first, so
        // a point past both edges is wrapped in z and then in x.
        if (pos.z > SIZE) {
            pos.z-= 2*SIZE;
            pos.x = -pos.x;
        } else if (pos.z < -SIZE) {
            pos.z+=2*SIZE;
            pos.x = -pos.x;
        }
        
        if (pos.x > SIZE) {
            pos.x-= 2*SIZE;
            pos.z = -pos.z;
        } else if (pos.x < -SIZE) {
            pos.x+=2*SIZE;
            pos.z = -pos.z;
        }
        
        return pos;
    }
    
    /**
     * Wraps the corner to 0..3 and the segment to 0..7, so corner 4 means corner 0 and segment 8
     * means segment 0, closing the tube.
     */
    public int getIndex(int r, int l) {
        return Util.mod(r, 4)*8+Util.mod(l, 8);
    }
}
