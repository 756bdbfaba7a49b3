/*
 * Stores timed snapshots of matrix arrays in a list kept sorted by time, and rebuilds an array for
 * any time by blending the keys around it. set inserts each key at its sorted place. get clamps to
 * the first or last key outside the recorded range. Inside the range, get picks four neighbouring
 * keys and calls spline_interpolate once per matrix index.
 */
package squirrel;

import edu.cmu.cs.stage3.math.CatmullRomCubic;
import edu.cmu.cs.stage3.math.Matrix44;
import edu.cmu.cs.stage3.math.Polynomial;
import edu.cmu.cs.stage3.math.Quaternion;
import edu.cmu.cs.stage3.math.Vector3;

import java.awt.Frame;
import java.util.Vector;

public class TemporalKeyframing {
	class Key {
		double time;
		Matrix44[] parameters;
		Key(double _time, Matrix44[] _parameters) {
			time = _time;
			parameters = _parameters;
		}
	}

	Vector keys = new Vector();

	public TemporalKeyframing(){}

	/**
	 * Only a strictly later key triggers the insert, so a key whose time equals an existing one
	 * goes after it; both are kept.
	 */
	public void set(double time, Matrix44[] parameters) {
		
		// keep keys sorted by time
		for (int i=0; i<keys.size(); i++) {
			Key key = (Key)keys.elementAt(i);
			if (key.time > time) {
				keys.insertElementAt(new Key(time, parameters), i);return;				
			}
		}
		
		keys.addElement(new Key(time, parameters));
	}

	

	/**
	 * Example: with keys at 0, 10, 20 and 30 and time 15, the first later key is index 2, so n1=2,
	 * n0=1, and keys 0 to 3 are blended with t=0.5. Returns null when there are no keys.
	 */
	public Matrix44[] get(double time) {

		if (keys.size() == 0) return null;
		int n0 = -1;
		int n1 = -1;

		for (int i=0; i<keys.size(); i++) {
			Key key = (Key)keys.elementAt(i);
			if (key.time > time) {
				n1 = i;
				n0 = i-1;
				break;
			}
		}
		if (n1 == 0) return ((Key)keys.elementAt(0)).parameters;
		if (n1 == -1) return ((Key)keys.elementAt(keys.size()-1)).parameters;
		
		
		// At either end of the list the outer neighbour is the end key itself, so the spline still
		// gets four points.
		Key key0 = (Key)keys.elementAt(Math.max(n0-1,0));
		Key key1 = (Key)keys.elementAt(n0);
		Key key2 = (Key)keys.elementAt(n1);
		Key key3 = (Key)keys.elementAt(Math.min(n1+1,keys.size()-1));
		
		// key1.time is at most time and key2.time is greater, so the divisor is positive and t
		// falls in [0,1).
		double t = (time-key1.time)/(key2.time-key1.time);
		
		Matrix44[] p0 = key0.parameters;
		Matrix44[] p1 = key1.parameters;
		Matrix44[] p2 = key2.parameters;
		Matrix44[] p3 = key3.parameters;
		
		// The loop runs over p0's length, so every key's array must be at least that long.
		Matrix44[] parameters = new Matrix44[p0.length];
		for(int i=0; i<p0.length; i++) {
			Matrix44 a = p0[i];
			Matrix44 b = p1[i];
			Matrix44 c = p2[i];
			Matrix44 d = p3[i];
			parameters[i] = spline_interpolate(a,b,c,d,t);
		}
		return parameters;
	}

	/**
	 * Only the translation row (m30..m32) uses all four keys; the rotation blends b and c alone,
	 * so a and d shape position but not orientation.
	 */
	private static Matrix44 spline_interpolate(Matrix44 a, Matrix44 b, Matrix44 c, Matrix44 d, double t) {
		// Catmull-Rom spline for the translation, slerp between the inner keys for the rotation
		Polynomial p0 = new CatmullRomCubic(a.m30, b.m30, c.m30, d.m30);
		Polynomial p1 = new CatmullRomCubic(a.m31, b.m31, c.m31, d.m31);
		Polynomial p2 = new CatmullRomCubic(a.m32, b.m32, c.m32, d.m32);
		
		Quaternion quaternions0 = b.getAxes().getQuaternion();
		Quaternion quaternions1 = c.getAxes().getQuaternion();
		Quaternion q = Quaternion.interpolate(quaternions0, quaternions1, t);
		
		Vector3 p = new Vector3(p0.evaluate(t), p1.evaluate(t), p2.evaluate(t));

		return new Matrix44(q,p);		
	}
	
	public static TemporalKeyframing load(Frame frame) {
		return null;
	}

}
