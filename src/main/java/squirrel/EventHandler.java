/*
 * Queues mouse press, drag and release events as the listener callbacks receive them and replays
 * them in tick, so the scene changes during the tick and not inside the callbacks. A press picks
 * the visual under the pointer, looks up its owner in squirrel.visual_list and sets
 * operation_status to one of the mode constants. Each drag then applies that mode using the pixel
 * motion since prev_p. A release finishes the mode, treats fewer than two processed drags as a
 * click, and resets to NONE. activate registers with the frame's component and squirrel's tick
 * list, and disactivate undoes both.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.Transformable;
import edu.cmu.cs.stage3.alice.scenegraph.Visual;
import edu.cmu.cs.stage3.alice.scenegraph.renderer.PickInfo;
import edu.cmu.cs.stage3.math.Vector3;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class EventHandler implements MouseListener, MouseMotionListener, KeyListener, TickListener {

	public void disactivate(){ removeListenders();}

	public void mouseClicked(MouseEvent mouseEvent){}
	public void mousePressed(MouseEvent mouseEvent){
		events.addElement(mouseEvent);
	}	
	public void mouseDragged(MouseEvent mouseEvent){
		events.addElement(mouseEvent);
	}
	public void mouseReleased(MouseEvent mouseEvent){
		events.addElement(mouseEvent);
	}	
	public void mouseMoved(MouseEvent mouseEvent){}	
	public void mouseEntered(MouseEvent mouseEvent){}	
	public void mouseExited(MouseEvent mouseEvent){}	

	public void keyTyped(KeyEvent e){}
	public void keyPressed(KeyEvent e){}	
	public void keyReleased(KeyEvent e){}	
	
	Squirrel squirrel;
	Component target;	
	JaliceFrame jaliceFrame;
	
	/**
	 * Leaves squirrel, target and jaliceFrame null, so activate and removeListenders throw until
	 * they are set.
	 */
	EventHandler(){}
	
	/**
	 * Reads the static Squirrel.jaliceFrame, so that must be assigned before this constructor
	 * runs.
	 */
	EventHandler(Squirrel squirrel){
		this.squirrel = squirrel;
		jaliceFrame = Squirrel.jaliceFrame;
		target = jaliceFrame.awtComponent;
	}

	KeyBall draggedKeyBall=null;
	BallShadow draggedKeyBallShadow=null;
	/**
	 * Filled by the listener callbacks and drained by tick.
	 */
	Vector events = new Vector();
	
	/**
	 * Replays queued events in arrival order. Example: [PRESSED, DRAGGED, DRAGGED, DRAGGED,
	 * RELEASED] runs the press, only the drag at index 3, and the release, which leaves drag_count
	 * at 1 so the release counts as a click. Skipped drags lose no motion, because the processed
	 * drag measures from prev_p.
	 */
	public void tick(){
		for(int i=0; i<events.size(); i++){
			MouseEvent e = (MouseEvent)(events.elementAt(i));
			if(e.getID()==e.MOUSE_PRESSED){
				process_mousePressed(e);
			}
			else if(e.getID()==e.MOUSE_DRAGGED){
				// only the last of a run of consecutive drag events is processed
				if(i>=events.size()-1 || ((MouseEvent)(events.elementAt(i+1))).getID()!=e.MOUSE_DRAGGED)
					process_mouseDragged(e);
			}
			else if(e.getID()==e.MOUSE_RELEASED){
				process_mouseReleased(e);
			}
		}
		// A fresh queue keeps processed events from being replayed on the next tick.
		events=new Vector();
	}

	public void activate(){
		addListenders();
	}

	public void process_mousePressed(MouseEvent mouseEvent){
		mouseEvent.getComponent().requestFocus();

		// Deactivates a part left active by an earlier gesture before the state is reset.
		if(pickedPart!=null)
			pickedPart.disactivate();
		pickedPart = null;
		operation_status = NONE;
		// The release handler reads this count to tell a click from a drag.
		drag_count=0;

		Point p = mouseEvent.getPoint();
		// Baseline for the first drag's pixel delta.
		prev_p = p;
		// the right button or a shift-click counts as the secondary button
		right_button = (mouseEvent.getModifiers() & InputEvent.BUTTON3_MASK)!=0 || (mouseEvent.getModifiers() & InputEvent.SHIFT_MASK)!=0;

		// a press along the right edge of the view starts zooming
		if(p.x>jaliceFrame.awtComponent.getSize().width-20){
			operation_status = ZOOMING;
			return;
		}

		// Also sets pickedPosition when something is hit.
		pickedVisual = pickVisual(mouseEvent.getX(), mouseEvent.getY());
		// A press on empty space hides the ring and leaves the mode at NONE.
		if(pickedVisual==null){
			squirrel.ring.hide();
			return;
		}
		Object pickedObject = squirrel.visual_list.get(pickedVisual);	

		// The instanceof tests run in order and the first match wins, so a type that extends a
		// later-tested type must be tested first. A press on the ring keeps it shown; a press on
		// any other object hides it.
		if(pickedObject instanceof Ring){
			operation_status = ROTATE_RING;
			return;
		}
		else
			squirrel.ring.hide();
		if(pickedObject instanceof Ground){
			operation_status = ROTATE_GROUND;
		}
		else if(pickedObject instanceof Filter){
			operation_status = DRAG_FILTER;
		}
		else if(pickedObject instanceof CursorBall){
			// Drops any cursor attachment and clears the key-ball selection before the cursor is
			// dragged.
			squirrel.releaseAttachedCursor();
			squirrel.draggedCursor = (CursorBall)pickedObject;
			operation_status = DRAG_CURSOR;
			squirrel.selectedKeyBall=null;
		}
		else if(pickedObject instanceof BallShadow){
			BallShadow s = (BallShadow)pickedObject;
			if(s.ball instanceof CursorBall){
				squirrel.draggedCursorShadow = s;
				operation_status = DRAG_CURSOR_SHADOW;
				squirrel.selectedKeyBall=null;
			}
			else{
				draggedKeyBallShadow = s;
				operation_status = DRAG_KEYBALL_SHADOW;
			}
		}
		else if(pickedObject instanceof GhostBall){
			operation_status = DRAG_GHOSTBALL;
		}
		else if(pickedObject instanceof LockBall){
			operation_status = DRAG_LOCKBALL;
		}
		else if(pickedObject instanceof AnchorBall){
			// Removes the anchor at once; the mode stays NONE, so later drags do nothing.
			Locomotion.remove_anchor((AnchorBall)pickedObject);
		}
		else if(pickedObject instanceof KeyBall){
			draggedKeyBall = (KeyBall)pickedObject;
			operation_status = DRAG_KEYBALL;
		}
		else if(pickedObject instanceof Base){
			squirrel.draggedBase = (Base)pickedObject;
			if(right_button)
				operation_status = ROTATE_SHADOW;
			else
				operation_status = DRAG_SHADOW;
		}
		else if(pickedObject instanceof Part){
			// The secondary button rotates only the picked part. A part whose
			// temporary_parent_vehicle is set is reparented first, and the release restores the
			// hierarchy.
			if(right_button){
				pickedPart = (Part)pickedObject;
				operation_status = ROTATING;
				if(pickedPart.temporary_parent_vehicle!=null)
					LockBall.swap_parent(pickedPart.partVehicle, pickedPart.temporary_parent_vehicle, pickedPart.get_model());
			}
			else{
				// The primary button slides the whole hierarchy through its root part.
				pickedPart = ((Part)pickedObject).getRootPart();
				operation_status = SLIDING;
			}
		}
		else
			operation_status = NONE;

		// pickedPart is non-null only in the ROTATING and SLIDING modes.
		if(pickedPart!=null)
			pickedPart.activate();
	}

	public void process_mouseDragged(MouseEvent mouseEvent){
		drag_count++;

		Point p = mouseEvent.getPoint();

		Vector3 goal = null;
		switch(operation_status){	
		case(ROTATING): 
			squirrel.rotate(p, prev_p, pickedPart); 
			break;
		case(SLIDING):
			goal = squirrel.screen_slide(p, prev_p, pickedPart.partVehicle);
			pickedPart.partVehicle.setPosition(goal, jaliceFrame.scene);
			// The lock ball is pulled back after the part moves, and then the attached cursor
			// follows.
			if(squirrel.lockBall!=null)
				squirrel.lockBall.pull_back();
			squirrel.updateAttachedCursor();		
			break;
		case(DRAG_SHADOW):
			goal = squirrel.ground_slide(p, prev_p, squirrel.draggedBase.baseVehicle);
			squirrel.draggedBase.baseVehicle.setPosition(goal,jaliceFrame.scene);
			// Records where the base ended up for Locomotion.
			Locomotion.last_drag_location = squirrel.draggedBase.baseVehicle.getPosition(null);
			break;
		case(ROTATE_SHADOW):
			squirrel.rotate_base(p, prev_p);
			break;
		case(ROTATE_RING):
			squirrel.rotate_ring(p, prev_p);
			break;
		case(DRAG_CURSOR):
			goal = squirrel.screen_slide(p, prev_p, squirrel.draggedCursor.ballVehicle);
			squirrel.draggedCursor.setPosition(goal,jaliceFrame.scene);
			// The pose follows the cursor on a secondary-button drag or in the
			// TrajectoryEventHandler subclass, and IK runs in either case.
			if(right_button || this instanceof TrajectoryEventHandler)
				squirrel.update_pose_based_on_cursor();
			squirrel.perform_IK();
			break;
		case(DRAG_CURSOR_SHADOW):
			goal = squirrel.ground_slide(p, prev_p, squirrel.draggedCursorShadow.shadowVehicle);
			squirrel.draggedCursorShadow.setPosition(goal,jaliceFrame.scene);
			squirrel.cursor.update_ghost();
			if(right_button)
				squirrel.update_pose_based_on_cursor();
			squirrel.perform_IK();
			break;
		case(DRAG_KEYBALL):
			goal = squirrel.screen_slide(p, prev_p, draggedKeyBall.ballVehicle);
			draggedKeyBall.setPosition(goal,jaliceFrame.scene);
			break;
		case(DRAG_KEYBALL_SHADOW):
			goal = squirrel.ground_slide(p, prev_p, draggedKeyBallShadow.shadowVehicle);
			draggedKeyBallShadow.setPosition(goal,jaliceFrame.scene);
			break;
		case(ROTATE_GROUND):
			squirrel.ground.rotate(prev_p, p);
			break;
		case(DRAG_FILTER):
			squirrel.drag_filter(p, prev_p);
			break;
		case(DRAG_LOCKBALL):
			squirrel.drag_lockBall(p, prev_p);
			if(right_button)
				squirrel.update_pose_based_on_cursor();
			squirrel.perform_IK();
			break;
		case(DRAG_GHOSTBALL):
			// Uses the absolute pointer position rather than the delta from prev_p.
			goal = squirrel.screen_project(p, squirrel.cursor.ballVehicle);
			squirrel.cursor.drag_ghost(goal,jaliceFrame.scene);
			if(right_button)
				squirrel.update_pose_based_on_cursor();
			break;
		case(ZOOMING):
			// Dragging up 10 pixels multiplies scale by 1.02^10, about 1.22, and dragging down 10
			// pixels divides it by the same amount.
			jaliceFrame.scale *= Math.pow(1.02, prev_p.y-p.y);
			jaliceFrame.set_camera_parameters();
		default:
		}

		// Updated in every mode, so the next drag measures from this point.
		prev_p = p;
	}
	
	/**
	 * Moves the cursor to the key ball. With the secondary button it also reloads the ball's
	 * stored parameters into the model and attaches the cursor at the ball's position in its
	 * parent's frame.
	 */
	public void click_KeyBall(KeyBall keyball, boolean right_button){
		squirrel.cursor.jump_to_keyBall(keyball);
		if(right_button){
			keyball.spatialKeyframing.get_model().set_parameters(keyball.parameters);
			Vector3 local_position = keyball.getPosition(keyball.attachedParent);
			squirrel.setAttachedCursor(keyball.attachedParent, local_position);
		}
		squirrel.selectedKeyBall = keyball;
	}

	public void removeListenders(){
		target.removeMouseListener(this);
		target.removeMouseMotionListener(this);	
		target.removeKeyListener(this);
		squirrel.tickListeners.removeElement(this);
	}

	Point prev_p;

	public void process_mouseReleased(MouseEvent mouseEvent){
		if(pickedPart!=null)
			pickedPart.disactivate();
		
		// Zero or one processed drag counts as a click.
		boolean click = (drag_count<2);

		Point p = mouseEvent.getPoint();

		switch(operation_status){
		case(ROTATING):
		case(SLIDING):
			// Undoes the reparenting done by process_mousePressed for a part with a temporary
			// parent vehicle.
			if(pickedPart.temporary_parent_vehicle!=null)
				LockBall.restore_hierarchy(pickedPart.get_model());
			if(click){
				// An Alt-click anchors the picked visual's parent transformable at the picked
				// local position.
				if((mouseEvent.getModifiers() & InputEvent.ALT_MASK)!=0){
					Transformable vehicle = (Transformable)pickedVisual.getParent();
					Locomotion.anchor(vehicle, pickedPosition);
				}
				else if(right_button)
					squirrel.ring.set(pickedPart);
			}
			break;
		case(DRAG_KEYBALL):
			operation_status = NONE;
			if(click)
				click_KeyBall(draggedKeyBall, right_button);
			// Dropping a key ball over the trash bin deletes it, removes it from the keyframe list
			// and recomputes the keyframing; a null trash_bin skips this.
			if(Squirrel.trash_bin!=null && Squirrel.trash_bin.contains(p)){
				draggedKeyBall.delete();
				squirrel.spatialKeyframing.keyBalls.removeElement(draggedKeyBall);
				squirrel.update_keyFraming();
			}
			squirrel.repaint();
			break;
		case(DRAG_FILTER):
			if(click){
				// pickFilter maps the picked local position to the cursor's new position.
				squirrel.setCursorPosition(squirrel.filter.pickFilter(pickedPosition), pickedVisual, right_button);
				squirrel.selectedKeyBall = null;
			}
			break;
		default:
		}

		operation_status=NONE;
		System.gc();
	}

	/**
	 * Values for operation_status, which the press sets and the drag and release handlers read.
	 */
	final int NONE=0;
	final int ROTATING = 2;
	final int SLIDING = 3;
	final int DRAG_SHADOW = 4;
	final int ROTATE_SHADOW = 5;
	final int ROTATE_RING = 6;
	final int DRAG_CURSOR = 7;
	final int DRAG_CURSOR_SHADOW = 8;
	final int DRAG_KEYBALL = 9;
	final int DRAG_KEYBALL_SHADOW = 10;
	final int ROTATE_GROUND = 11;
	final int DRAG_FILTER = 12;
	final int DRAG_LOCKBALL = 13;
	final int DRAG_GHOSTBALL = 14;
	final int ZOOMING = 15;
	
	int operation_status;
	int drag_count;
	boolean right_button;
	Part pickedPart; 
	
	public void addListenders(){
		target.addMouseListener(this);
		target.addMouseMotionListener(this);
		target.addKeyListener(this);
		squirrel.tickListeners.addElement(this);
	}

	/**
	 * Returns the first hit's visual, or null when the pick yields no info or no hits. On a hit,
	 * pickedPosition is replaced with that hit's local position; on a miss it keeps its old value.
	 */
	public Visual pickVisual(int pixel_x, int pixel_y){
		PickInfo info = jaliceFrame.renderTarget.pick(pixel_x, pixel_y, true, true);
		if(info==null)
			return null;
		if(info.getCount()==0)
			return null;

		pickedPosition = new Vector3(info.getLocalPosition(0)); 
		return info.getVisual(0);
	}

	/**
	 * Read on release for Alt-click anchoring and for filter clicks.
	 */
	public Vector3 pickedPosition;
	public Visual pickedVisual; 
}
