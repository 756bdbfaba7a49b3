/*
 * Cursor sphere in the scene that can carry a smaller, translucent ghost ball showing a direction.
 * Until init_ghost runs, moves change only the cursor, and getKnot gives a knot with a null
 * orientation. After that, every setPosition pushes the new point into a five-slot RingBuffer and
 * places the ghost 0.1 units away along a recomputed orientation. jump_to_keyBall copies a key
 * ball's orientation, and drag_ghost lets the user aim it directly.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.Color;
import edu.cmu.cs.stage3.alice.scenegraph.ReferenceFrame;
import edu.cmu.cs.stage3.alice.scenegraph.Transformable;
import edu.cmu.cs.stage3.math.Vector3;

import java.awt.event.MouseEvent;

////// Cursor Ball //////
public class CursorBall extends Ball {
    double CURSOR_RADIUS = 0.06;
    Color CURSOR_COLOR = new Color (0.8 , 0.2 , 0.6 , 1.0);
    Model model;
    Ball ghost;
    RingBuffer prev_positions;
    Vector3 orientation;

    public CursorBall (Transformable parent, Model model) {
	this.model = model;
	init( parent, CURSOR_COLOR, CURSOR_RADIUS);
    }

    public void mousePressed(MouseEvent e) {
	e.getPoint();
    }
    public void mouseReleased(MouseEvent e) {
	e.getPoint();
    }
    
    public void mouseDragged( MouseEvent e) {
	e.getPoint();
    }

    public void jump_to_keyBall ( KeyBall keyBall){
	setPosition ( keyBall.getPosition());
	// Without a ghost there is no orientation to set, so only the cursor moves.
	if (ghost == null) return;
	orientation = keyBall.orientation;
	Vector3 ghost_position = Vector3.add ( keyBall.getPosition(),
           	 		Vector3.multiply ( orientation, 0.1));
	ghost.setPosition ( ghost_position);
	// init prev_positions
	for (int i=0; i<5; i++) prev_positions.push( ghost_position);

    }

    public void update_ghost() {
	if (ghost==null) return;
	Vector3 pos2 = getPosition();
	// The new cursor position is recorded, and orientation will point from it toward the entry
	// that push hands back.
	Vector3 pos1 = (Vector3) prev_positions.push( pos2);
	Vector3 vec = Vector3.subtract( pos1, pos2);
	orientation = Vector3.normalizeV(vec);
	// Example: cursor at (0,0,0) with orientation (1,0,0) puts the ghost at (0.1,0,0).
	ghost.setPosition (Vector3.add( pos2, Vector3.multiply( orientation,0.1)));

    }

    /**
     * Drops the ghost at the dragged point, takes the direction from the cursor to that point as
     * orientation, then pulls the ghost back to 0.1 units along it. Requires init_ghost to have
     * run.
     */
    public void drag_ghost( Vector3 new_position,
		ReferenceFrame reference)  {

        ghost.setPosition( new_position, reference ); 
        Vector3 ghost_position =  ghost.getPosition();
        Vector3 cursor_position = getPosition();
        orientation = Vector3.subtract( ghost_position,
                                        cursor_position );
        orientation = Vector3.normalizeV( orientation );

        ghost.setPosition(                                          
                Vector3.add ( cursor_position,
                                Vector3.multiply ( orientation,0.1)));
    }



    public void init_ghost() {
	// Radius 0.05 and alpha 0.5, created under the same parent as the cursor.
	ghost = new GhostBall( parent, 0.05, new Color(0.4,0.1,0.3,0.5));
	ghost.setPosition( getPosition());
	Vector3 pos = getPosition();
	// All five slots start at the current point, so the buffer is full from the first move.
	prev_positions = new RingBuffer(5);
	for (int i=0; i<5; i++) prev_positions.push( pos);
    }

    /**
     * Every move, including the one in jump_to_keyBall, also refreshes the ghost.
     */
    public void setPosition( Vector3 pos) {
	super.setPosition( pos);
	update_ghost();
    }
    public void setPosition( Vector3 pos, ReferenceFrame reference) {
	super.setPosition( pos,reference);
	update_ghost();
    }
    
    

    public Knot getKnot() {
	// orientation stays null until a ghost exists, so knots taken before init_ghost carry no
	// direction.
	if (ghost==null) return new Knot (getPosition(), null);
	else return new Knot( getPosition(), orientation);
    }

}
