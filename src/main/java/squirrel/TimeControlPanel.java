/*
 * AWT timeline widget with a rail, a draggable knob and record, play and pause buttons. The
 * mapping from rail pixels to milliseconds scales by max_time / rail.width. edit_status selects
 * what tick does: it stays still when paused, loops playback at end_time, or extends end_time
 * while recording. Every time change is reported to a TimeControlPanelInterface target. Drawing
 * goes through an off-screen image that is rebuilt after layout changes.
 */
package squirrel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class TimeControlPanel
	extends Panel
	implements MouseListener, MouseMotionListener, ComponentListener, TickListener
{
	TimeControlPanelInterface target;

	public int height = 40;
	public int time = 0;
	/**
	 * Time span in milliseconds that the full rail width represents.
	 */
	public int max_time = 10000;
	/**
	 * Playback wraps to 0 on reaching this; recording pushes it forward.
	 */
	public int end_time = 0;

	public Rectangle rail;
	public Rectangle knob;
	public Rectangle play_button;
	public Rectangle record_button;
	public Rectangle pause_button;
	
	int width = 0;
	int y_offset;


	
	/**
	 * One of the four constants below; PLAY and RECORD advance time on tick, the two pause states
	 * do not.
	 */
	int edit_status = PLAY_PAUSE;
	public static final int PLAY = 0;
	public static final int RECORD = 1;
	public static final int PLAY_PAUSE = 2;
	public static final int RECORD_PAUSE = 3;
	

	/**
	 * Start of the current recording, used by tick_from_outside_during_recording to compute
	 * elapsed time.
	 */
	long start_time;
	/**
	 * Wall clock at the last tick; each tick adds only the gap since then.
	 */
	long prev_time = System.currentTimeMillis();


	public void reset_timer() {
		time = 0;
		prev_time = System.currentTimeMillis();
	}
	
	public void componentShown(ComponentEvent e){}
	public void componentMoved(ComponentEvent e){}

	public void close() {
	}

	public void componentResized(ComponentEvent e) {
		create_widgets();
	}

	public void pause_play() {
		edit_status = PLAY_PAUSE; 
		target.stop_playing();
	}

	/**
	 * Moves time by the pixel delta since the last press or drag. Example: max_time 3000, rail
	 * width 480, a 16 px move gives 16*3000/480 = 100 ms.
	 */
	public void drag_knob(int x, int y) {
		int dif_x = x-prev_x;

		// Integer division truncates, so very small moves can add nothing.
		int dif_time = dif_x * max_time / rail.width;

		time += dif_time;

		// Clamps time to [0, max_time].
		if (time <= 0) time = 0;
		if (time >= max_time) time = max_time;
		prev_x = x; prev_y = y;
	
		target.tick_playing(time);
	}

	public void paint_main(Graphics g) {
		if (width == 0) {create_widgets();}
		
		g.setColor(Color.gray);
		g.fill3DRect(rail.x, rail.y,
			 rail.width, rail.height,
			 false);

		// Centres the 20 px knob on the time position. Example: rail.x 10, width 480, time 1500 of
		// 3000 gives 240, so the knob spans 240 to 260 around x 250.
		knob.x = rail.width*time/max_time+(rail.x-10);
		
		switch(edit_status) {
		case PLAY:
		case PLAY_PAUSE:
			g.setColor(Color.green);
			break;
		case RECORD:
		case RECORD_PAUSE:
			g.setColor(Color.red);
			break;
		}

		g.fill3DRect(knob.x, knob.y,
			 knob.width, knob.height,
			 true);
		
	
		g.setColor(Color.gray);
		g.fill3DRect(record_button.x, record_button.y,
			 record_button.width, record_button.height,
			 true);
		g.setColor(Color.red);
		g.fillOval(record_button.x+record_button.width/2-10,record_button.y+record_button.height/2-10,20,20);


		g.setColor(Color.gray);
		g.fill3DRect(play_button.x, play_button.y,
			 play_button.width, play_button.height,
			 true);
		Polygon s = new Polygon();
		s.addPoint(play_button.x+5,play_button.y+5);
		s.addPoint(play_button.x+5,play_button.y+play_button.height-5);
		s.addPoint(play_button.x+play_button.width-5,play_button.y+play_button.height/2);
		
		g.setColor(Color.green);
		g.fillPolygon(s);
		g.setColor(Color.gray);
		g.fill3DRect(pause_button.x, pause_button.y,
			 pause_button.width, pause_button.height,
			 true);
		g.setColor(Color.black);
		g.fillRect(pause_button.x+10, pause_button.y+5, 7, pause_button.height-10);
		g.fillRect(pause_button.x+pause_button.width-17, pause_button.y+5, 7, pause_button.height-10);
		
	}

	public void mouseClicked(MouseEvent mouseEvent){
	}
	/**
	 * Buttons are tested before the knob, and the knob before the rail. This lets a press on the
	 * knob start a drag without jumping the time. A rail click jumps, pauses, and then keeps
	 * dragging.
	 */
	public void mousePressed(MouseEvent mouseEvent) {
		int x = mouseEvent.getX();
		int y = mouseEvent.getY();

		mouse_status = NULL;
		if (play_button.contains(x,y)) {
			play_button_pressed();
		} else if (record_button.contains(x,y)) {
			record_button_pressed();
		} else if (pause_button.contains(x,y)) {
			pause_button_pressed();
		} else if (knob.contains(x,y)) {
			mouse_status = KNOB;
		} else if (rail.contains(x,y)) {
			click_rail(x,y);
			mouse_status = KNOB;
			edit_status = PLAY_PAUSE;
		}
		
		// Stored so the first drag measures its delta from the press point.
		prev_x = x;
		prev_y = y;
		
		repaint();
		
	}

	/**
	 * mouse_status values; only KNOB changes anything on drag.
	 */
	final int KNOB = 1;
	final int NULL = 0;
	final int RAIL = 2;
	int mouse_status;
	public void mouseDragged(MouseEvent mouseEvent) {
		int x = mouseEvent.getX();
		int y = mouseEvent.getY();

		switch(mouse_status) {
		case KNOB: drag_knob(x,y);
			break;
		}
		repaint();

	}

        public void componentHidden(ComponentEvent e){}
	public void mouseReleased(MouseEvent mouseEvent) {
		repaint();
	}
	public void mouseMoved(MouseEvent mouseEvent) {}

	/**
	 * Reports absolute time since start_record, not the sum of tick gaps, and makes it the new
	 * end_time.
	 */
	public int tick_from_outside_during_recording() {
			time = (int)(System.currentTimeMillis()-start_time);

		end_time = time;
		
		repaint();
		
		return time;
	}
	
	TimeControlPanel(TimeControlPanelInterface _target) {
		target = _target;
		addMouseListener(this);
		addMouseMotionListener(this);
		addComponentListener(this);

	}

	/**
	 * The target is told after edit_status becomes RECORD, so a target may override the state, for
	 * example to a pause until input arrives. The clocks are then reset so the first tick starts
	 * from zero elapsed.
	 */
	public void start_record() {
		edit_status = RECORD;
		target.start_recording();
		prev_time = System.currentTimeMillis();
		start_time = System.currentTimeMillis();
	}
	public void stop_record() {
		edit_status = PLAY_PAUSE; 
		target.stop_recording();
		repaint();
	}
	
	/**
	 * The buffer is sized once, at the panel's current size; doLayout drops it so the next paint
	 * reallocates it.
	 */
	public void paint(Graphics g) {
		// double buffered drawing
		if (buffered_image == null) {
			buffered_image = createImage(getSize().width, getSize().height);
		}
		
		Graphics bg = buffered_image.getGraphics();
		bg.clearRect(0,0,getSize().width, getSize().height);
		paint_main(bg);
		bg.dispose();
		g.drawImage(buffered_image,0,0,this);
	}
	
	/**
	 * prev_time is reset in start_play and start_record, so time spent paused is not added on
	 * resume.
	 */
	public void tick() {

		if (edit_status == PLAY_PAUSE || edit_status == RECORD_PAUSE) {return;}

		long current_time = System.currentTimeMillis();
		time += (int)(current_time-prev_time);
		prev_time=current_time;
		
		if (edit_status == PLAY) {
			// Playback loops: once time reaches end_time it restarts at 0.
			if (time >= end_time) {time = 0;}
			target.tick_playing(time);
		} else if (edit_status == RECORD) {
			end_time = time;
			target.tick_recording(time);
		}
		repaint();
		
		
	}
	
	Image buffered_image = null;
	int prev_x;
	int prev_y;

	/**
	 * Painting directly, without AWT's default clear, avoids flicker over the buffered image.
	 */
	public void update(Graphics g) {
		paint(g);
	}
	
	public void mouseEntered(MouseEvent mouseEvent) {}
	public void mouseExited(MouseEvent mouseEvent) {}


	public void play_button_pressed() {
		// Play only starts from PLAY_PAUSE or RECORD; in PLAY or RECORD_PAUSE the press is
		// ignored.
		if (edit_status != PLAY_PAUSE && edit_status != RECORD) {return;}
		if (time > max_time) {
			time = 0;
		}
		start_play();
	}
	public void record_button_pressed() {
		start_record();
	}
	/**
	 * Pause toggles: it resumes play from PLAY_PAUSE, pauses from PLAY and ends a recording from
	 * RECORD.
	 */
	public void pause_button_pressed() {
		if (edit_status == PLAY_PAUSE) {start_play();}
		else if (edit_status == PLAY) {pause_play();}
		else if (edit_status == RECORD) {stop_record();}
	}
	
	/**
	 * Example: rail.x 10, width 480, max_time 3000 and a click at x 250 give 240*3000/480 = 1500
	 * ms.
	 */
	public void click_rail(int x, int y) {
		time = ((x-rail.x)*max_time)/rail.width;
		target.tick_playing(time);
	}

	public Dimension getPreferredSize() {
		Container parent = getParent();

		int width = 1-parent.getInsets().right-parent.getInsets().left;
		return new Dimension(width, height);
	}

	public void start_play() {
		// Starting at or past end_time rewinds to 0, so play always has a span to run.
		if (time >= end_time) {time = 0;}
		edit_status = PLAY;
		prev_time = System.currentTimeMillis();
		target.start_playing();
		
	}
	
	/**
	 * Example: a parent width of 620 with no insets gives a rail 480 wide starting at x 10, with
	 * 40 px buttons at x 500, 540 and 580.
	 */
	public void create_widgets() {
		Container parent = getParent();
		width = parent.getSize().width-parent.getInsets().right-parent.getInsets().left;

		y_offset = 0;

		
		int w = 40;
		rail = new Rectangle(10	,y_offset+height/2-6	,width-20-w*3	,12);
		knob = new Rectangle(rail.x-10	,y_offset+height/2-15	,20	,30);
		
		record_button = new Rectangle(width-w*3, y_offset+ 5, w, height-10);
		play_button = new Rectangle(width-w*2, y_offset+5, w, height-10);
		pause_button = new Rectangle(width-w*1, y_offset+5, w, height-10);
	}
	
	public void doLayout() {
		super.doLayout();
		buffered_image = null;	
	}
	
	
}
