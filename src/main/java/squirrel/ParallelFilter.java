/*
 * A Filter shaped as two parallel bars running along z, at x=+WIDTH and x=-WIDTH, which constrains
 * points to the bars and maps them to keyframing parameters. warp snaps a point onto a bar. A
 * point that runs past either end of a bar continues on the other bar with x mirrored, so the two
 * bars act as one closed loop. get_parameters and update_keyFraming unroll that loop onto the
 * x=WIDTH line by shifting the -x bar's z by 2*DEPTH.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.Color;
import edu.cmu.cs.stage3.alice.scenegraph.Transformable;
import edu.cmu.cs.stage3.alice.scenegraph.Vertex3d;
import edu.cmu.cs.stage3.math.Matrix44;
import edu.cmu.cs.stage3.math.Vector3;

public class ParallelFilter
     extends
         Filter
{
	double RADIUS=0.03;
	public double WIDTH=0.2;
	public double DEPTH=0.2;
	Color COLOR=new Color(0.4, 0.4, 0.4, 1.0);

	Vector3 prev_pos;

	/**
	 * Sign pairs (x, z) for the four bar ends; entries 0 and 1 lie on the +x bar, and entries 2
	 * and 3 on the -x bar.
	 */
	public double[][] xy=new double[][]{{1, 1},
					    {1, -1},
					    {-1, 1},
					    {-1, -1}};
	
//override
	public Vector3 pickFilter(Vector3 p){
		return warp(p);
	}
	
	//override
	public Matrix44[] get_parameters(Vector3 p, SpatialKeyframing keyFraming)
	{
		if (keyFraming==null) return null;
		
		// Moves the caller's p onto the unrolled line. z is then reduced with Util.double_mod
		// against the loop length 4*DEPTH and shifted to begin at -DEPTH.
		if (p.x<0.0) {
			p.x=WIDTH;
			p.z+=2.0*DEPTH;
		}
		else p.x=WIDTH;
		p.z=-DEPTH+Util.double_mod(p.z+DEPTH, DEPTH*4.0);
		
		return keyFraming.get_parameters_main(new Knot(p));
	}

	ParallelFilter(Transformable parent)
	{
		super.init(parent, COLOR, RADIUS);
		
		//geometry
		setGeometry(RADIUS);
	}

	public void update_keyFraming(SpatialKeyframing keyFraming)
	{
		java.util.Vector keyBalls=keyFraming.keyBalls;
		if (keyBalls.size()==0){
			keyFraming.functionSets=null;
			return;
		}

		java.util.Vector keys=new java.util.Vector();
		Vector3 p;
		for (int i=0;i<keyBalls.size();i++){
			KeyBall keyBall=(KeyBall)keyBalls.elementAt(i);
			p=keyBall.getPosition();
			if (p.x<0)
				p.z+=2.0*DEPTH;
			
			p.x=WIDTH;
			Object[] pair={new Knot(p.x, p.y, p.z), keyBall.parameters};
			keys.addElement(pair);
			{
				Object[] pair0={new Knot(p.x, p.y, p.z-DEPTH*4.0), keyBall.parameters};
				keys.addElement(pair0);
			}
			{
				Object[] pair0={new Knot(p.x, p.y, p.z+DEPTH*4.0), keyBall.parameters};
				keys.addElement(pair0);
			}
		}
		
		keyFraming.set(keys);
	}

	public void setGeometry(double radius)
	{
		int[] center_index=new int[]{32, 33, 34, 35};

		Vector3 vec0=new Vector3(1.0, 0.0, 0.0);
		Vector3 vec1=new Vector3(0.0, 1.0, 0.0);

		//vertices
		Vertex3d[] filterVertices=new Vertex3d[36];
		// Vertices 0 to 31 form four rings of 8 around the bar ends, with ring j starting at j*8;
		// vertices 32 to 35 are the ring centres used for the end caps.
		for(int j=0;j<4;j++){
			Vector3 c=new Vector3(xy[j][0]*WIDTH, 0.0, xy[j][1]*DEPTH);
			filterVertices[32+j]=Util.getVertex3d(c, new Vector3(0.0, 0.0, -1+2*Util.mod(j, 2)));
			for (int i=0;i<8;i++){
				double angle=2.0*Math.PI*(double)i/8.0;
				Vector3 normal=Vector3.add(Vector3.multiply(vec0, RADIUS*Math.cos(angle)),
						           Vector3.multiply(vec1, RADIUS*Math.sin(angle)));
				Vector3 p=Vector3.add(c, normal);
				normal.normalize();
				filterVertices[j*8+i]=Util.getVertex3d(p, normal);
			}
		}

		//indices
		int[] filterIndices=new int[192];
		int n=0;
		// Side walls join ring 0 to ring 1 and ring 2 to ring 3, with two triangles per segment.
		// That gives 2 bars × 8 segments × 6 indices = 96, and the caps fill the other 96 of the
		// 192.
		for (int j=0;j<2;j++)
			for (int i=0;i<8;i++){
				filterIndices[n++]=getIndex(j*2+0, i);
				filterIndices[n++]=getIndex(j*2+1, i);
				filterIndices[n++]=getIndex(j*2+0, i+1);
				
				filterIndices[n++]=getIndex(j*2+0, i+1);
				filterIndices[n++]=getIndex(j*2+1, i);
				filterIndices[n++]=getIndex(j*2+1, i+1);
			}
		for (int j=0;j<2;j++)
			for (int i=0;i<8;i++){
				filterIndices[n++]=center_index[j*2+0];
				filterIndices[n++]=getIndex(j*2+0, i);
				filterIndices[n++]=getIndex(j*2+0, i+1);
				
				filterIndices[n++]=center_index[j*2+1];
				filterIndices[n++]=getIndex(j*2+1, i+1);
				filterIndices[n++]=getIndex(j*2+1, i);
			}
		
		filterITA.setVertices(filterVertices);
		filterITA.setIndices(filterIndices);
	}
	
	 public void prepare_for_warp_cursor(CursorBall cursor)
	    {
	    	prev_pos=cursor.getPosition(parent);
	    }
	public Vector3 warp(Vector3 p)
	{	
		p=new Vector3(p);
		p.y=0.0;
		
		// Worked example with DEPTH and WIDTH both 0.2: (0.1, 0.5, 0.25) has z>0.201, so it
		// becomes z=-0.15 and x=-0.1, then snaps to (-0.2, 0, -0.15). The 0.001 slack keeps a
		// point at the bar end on its own bar.
		if (p.z>DEPTH+0.001) {
			p.z-=2.0*DEPTH;
			p.x=-p.x;
		}
		else if (p.z<-DEPTH-0.001){
			p.z+=2.0*DEPTH;
			p.x=-p.x;
		}
				
		if (p.x>0.0)  p.x=WIDTH;
		else         p.x=-WIDTH;
		
		return p;
	}
	
	public int getIndex(int j, int i)
	{
		// Both the ring j and the vertex i wrap, so i+1 on the last segment returns the ring's
		// first vertex.
		return Util.mod(j, 4)*8+Util.mod(i, 8);
	}

}
