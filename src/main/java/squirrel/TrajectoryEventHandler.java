/*
 * Records the cursor's path as a Trajectory while the mouse is held, and replays it through the
 * time control panel. On playback, the path is replayed by moving the cursor and updating the
 * model pose, with the scene helpers hidden. Recording arms on the record button but only starts
 * on mouse press, and ends on release. activate must precede the other calls because it creates
 * the panel they use.
 */
package squirrel;

import edu.cmu.cs.stage3.math.Vector3;

import java.awt.Graphics;
import java.awt.Menu;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class TrajectoryEventHandler
	extends EventHandler
	implements TimeControlPanelInterface
{

	Trajectory trajectory;
	TimeControlPanel timeControlPanel;

	Menu movieMenu;
	public void hide_all() {
		squirrel.spatialKeyframing.hide_keyBalls();
		squirrel.cursor.hide();
		squirrel.getModel().base.hide();
		squirrel.ground.hide();
	}
	public void disactivate() {
		timeControlPanel.close();
		removeListenders();
		Squirrel.jaliceFrame.remove(timeControlPanel);
		squirrel.tickListeners.removeElement(timeControlPanel);
		MyMenuBar.myMenuBar.remove(MyMenuBar.myMenuBar.movieMenu);
	}

	boolean recording;
	
	/**
	 * The press moves the panel from RECORD_PAUSE to RECORD and zeroes the timer, so the first
	 * sample is stamped near 0.
	 */
	public void mousePressed(MouseEvent mouseEvent) {
		super.mousePressed(mouseEvent);
		if (recording) {
			timeControlPanel.edit_status = TimeControlPanel.RECORD;
			timeControlPanel.reset_timer();
		}
	}

	public void mouseDragged(MouseEvent mouseEvent) {
		super.mouseDragged(mouseEvent);
	}
	
	public void start_recording() {
		timeControlPanel.time = 0;
		// A new recording discards the previous path.
		trajectory.keyPoints = new Vector();
		recording = true;
		// wait for the mouse press before the clock starts
		timeControlPanel.edit_status = TimeControlPanel.RECORD_PAUSE;
		init_speed();		
	}
	public void stop_recording() {
		recording = false;
	}
	public void tick_recording(int time){
		// Samples the cursor once per recording tick, so the point density follows the tick rate.
		Vector3 position = squirrel.cursor.getPosition();
		trajectory.add_keyPoint(time, position);
	}
	
	public TrajectoryEventHandler(Squirrel _squirrel)
	{
		super(_squirrel);
		trajectory = _squirrel.trajectory;
	}

	public void mouseReleased(MouseEvent mouseEvent) {
		super.mouseReleased(mouseEvent);
		if (recording) {
			// Releasing the mouse ends the recording, which calls stop_recording back and clears
			// the flag.
			timeControlPanel.stop_record();
		}
	}
	

	



	public void activate() {
		addListenders();
		timeControlPanel = new TimeControlPanel(this);
		// Uses the existing path's length, so play loops over the stored trajectory.
		timeControlPanel.end_time = trajectory.get_end_time();
		Squirrel.jaliceFrame.add("South",timeControlPanel);
		Squirrel.jaliceFrame.doLayout();
		timeControlPanel.repaint();
		squirrel.tickListeners.addElement(timeControlPanel);		
		MyMenuBar.myMenuBar.add(MyMenuBar.myMenuBar.movieMenu);
	}

	CreateMovie createMovie = null;
	public void create_movie() {
		if (createMovie == null) {createMovie = new CreateMovie();}
		createMovie.show();
	}
	
	public void show_all() {
		squirrel.spatialKeyframing.show_keyBalls();
		squirrel.cursor.show();
		squirrel.getModel().base.show();
		squirrel.ground.show();
	}

	public void start_playing() {
		timeControlPanel.time = 0;
		Locomotion.prev_vecs = new Vector();
		// Resets the Locomotion state so replay starts from the last drag location.
		squirrel.getModel().base.baseVehicle.setPosition(Locomotion.last_drag_location, null);
		hide_all();
	}
	
	public void stop_playing() {
		show_all();
	}
	public void tick_playing(int time) {
		// Does nothing until a path exists, because get_position needs at least one point.
		if (trajectory.keyPoints == null || trajectory.keyPoints.isEmpty()) return;
		squirrel.cursor.setPosition(trajectory.get_position(time));

		// moving is true only during this pose update and is cleared right after.
		Locomotion.moving = true;
		squirrel.update_pose_based_on_cursor();
		Locomotion.moving = false;
	}
	
	Vector3 prev_position;
	double prev_prev_speed, prev_speed;
	Vector speeds = new Vector();
	public void init_speed() {
		prev_position = null;
		prev_prev_speed = -1;
		prev_speed = -1;
		speeds = new Vector();
	}
	public void paint(Graphics g) {
		for (int i=0; i<speeds.size(); i++) {
			double speed = ((Double)speeds.elementAt(i)).doubleValue();
			// Each speed draws a 9 px bar in a 10 px row, 1000 px per unit; for example 0.05 gives
			// 50 px.
			g.fillRect(10, i*10, (int)(speed*1000), 9);
		}
	}
}
