/*
 * Holds cursor positions with millisecond timestamps and returns a linearly interpolated position
 * for any time. Times before the first point or after the last are clamped to those points.
 */
package squirrel;

import edu.cmu.cs.stage3.math.Vector3;

import java.awt.Frame;
import java.util.Vector;

public class Trajectory {
	class KeyPoint {
		int time;
		Vector3 position;
		KeyPoint(int _time, Vector3 _position) {
			time = _time;
			position = _position;
		}
	}

	/**
	 * Stays null until assigned, as TrajectoryEventHandler.start_recording does; add_keyPoint and
	 * get_position need it set and non-empty.
	 */
	Vector keyPoints;

	/**
	 * Points must be in rising time order. Example: points at 0 and 100 and time 25 give the
	 * position a quarter of the way between them.
	 */
	public Vector3 get_position(int time) {
		KeyPoint p0 = (KeyPoint)keyPoints.elementAt(0);
		KeyPoint p1 = (KeyPoint)keyPoints.elementAt(keyPoints.size()-1);

		if (time < p0.time) return p0.position;
		if (time > p1.time) return p1.position;
		
		for (int i=1; i<keyPoints.size(); i++) {
			p1 = (KeyPoint)keyPoints.elementAt(i);
			if (p1.time >= time) {break;}
			p0 = p1;
		}
		
		// Two points with the same time would divide by zero, so the earlier position is returned.
		if (p1.time-p0.time == 0) {return p0.position;}
		
		Vector3 v = Vector3.interpolate(
						   p0.position,
						   p1.position,
						   ((double)(time-p0.time))/(p1.time-p0.time)
						   );
		return v;
	}

	public void add_keyPoint(int time, Vector3 position) {
		// Appends without sorting; ordering comes from tick_recording receiving growing times.
		keyPoints.addElement(new KeyPoint(time, position));
	}

	public static TemporalKeyframing load(Frame frame) {
		return null;
	}

	public int get_end_time() {
		if (keyPoints == null || keyPoints.isEmpty()) {return 0;}
		return ((KeyPoint)keyPoints.elementAt(keyPoints.size()-1)).time;
	}
	
}
