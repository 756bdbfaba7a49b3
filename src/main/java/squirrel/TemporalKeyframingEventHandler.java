/*
 * Connects a time control panel and a button strip to the TemporalKeyframing shared through the
 * Squirrel object. Recording stores the cursor model's parameters as a key at the panel's current
 * time. Playback and rail or knob moves write interpolated parameters back to that model. activate
 * must run before the panel callbacks or disactivate, because it creates the panel and buttons
 * they use.
 */
package squirrel;

import edu.cmu.cs.stage3.math.Matrix44;

import java.util.Vector;

public class TemporalKeyframingEventHandler
	extends EventHandler
	implements TimeControlPanelInterface, ButtonsInterface
{

	TemporalKeyframing temporalKeyframing;

	Buttons buttons;
	TimeControlPanel timeControlPanel;

	
	/**
	 * Undoes activate: drops listeners, both widgets and the tick registration, so the panel stops
	 * advancing.
	 */
	public void disactivate() {
		removeListenders();
		Squirrel.jaliceFrame.remove(timeControlPanel);
		Squirrel.jaliceFrame.remove(buttons);
		squirrel.tickListeners.removeElement(timeControlPanel);
	}
	
	public TemporalKeyframingEventHandler(Squirrel _squirrel)
	{
		super(_squirrel);
		temporalKeyframing = _squirrel.temporalKeyframing;
	}

	public void initializeButtons(Buttons buttons) {
		buttons.addButton("clear");
	}

	/**
	 * Each activation builds a new panel and new buttons. max_time of 3000 sets the time span the
	 * rail covers, and end_time the same span, where play loops back to 0.
	 */
	public void activate() {
		addListenders();
		timeControlPanel = new TimeControlPanel(this);
		buttons = new Buttons(this);
		Squirrel.jaliceFrame.add("South",timeControlPanel);
		Squirrel.jaliceFrame.add("West",buttons);
		Squirrel.jaliceFrame.invalidate();
		Squirrel.jaliceFrame.doLayout();
		buttons.invalidate();
		buttons.doLayout();
		squirrel.tickListeners.addElement(timeControlPanel);
		timeControlPanel.max_time = 3000;
		timeControlPanel.end_time = 3000;
	}
	
	public void buttonPressed(String name) {
		if (name.equals("clear")) {clear();}
	}
	
	

	/**
	 * The key is stored under the panel's millisecond time; later keys at the same time are
	 * inserted after earlier ones.
	 */
	public void record_keyPoint(int time){
		Matrix44[] parameters = get_model().get_parameters();
		temporalKeyframing.set(time, parameters);

	}
	public void clear() {
		// Replacing the list empties the key set, so get returns null and tick_playing leaves the
		// model unchanged.
		temporalKeyframing.keys = new Vector();
	}

	// recording stores a single key at the current time
	public void start_recording(){
		record_keyPoint(timeControlPanel.time);
		// Returning the panel to PLAY_PAUSE right away makes the record button a one-shot
		// snapshot.
		timeControlPanel.stop_record();
	}
	public void stop_recording(){}
	public void tick_recording(int time){}
	public void start_playing(){}
	public void stop_playing(){}

	public void tick_playing(int time) {
		// get clamps to the end keys, so scrubbing past the last key holds its pose.
		Matrix44[] parameters = temporalKeyframing.get(time);
		if (parameters != null) {
			get_model().set_parameters(parameters);
		}
	}

	public Model get_model() {
		return squirrel.cursor.model;
	}

}
