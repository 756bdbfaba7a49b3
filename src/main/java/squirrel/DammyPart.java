package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.Transformable;
import edu.cmu.cs.stage3.math.Matrix44;

////// DammyPart //////
//
// - a "logical reflection" of a Part
//
public class DammyPart {
    Part part;
    Transformable vehicle;
    Matrix44 pos;
    DammyPart parent_dammy; // for checking parent, easily

    /**
     * Links the part back to this reflection. A newer DammyPart for the same part replaces the
     * link.
     */
    DammyPart ( Part part) {
	this.part = part;
	vehicle = new Transformable();
	part.dammy = this;
    }
}
