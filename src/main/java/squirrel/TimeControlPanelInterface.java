/*
 * Callbacks that TimeControlPanel sends its owner for recording and playback changes, with times
 * in milliseconds.
 */
package squirrel;

public interface TimeControlPanelInterface {
	public void start_recording();
	public void stop_recording();
	public void tick_recording(int time);
	public void start_playing();
	public void stop_playing();
	public void tick_playing(int time);
}
