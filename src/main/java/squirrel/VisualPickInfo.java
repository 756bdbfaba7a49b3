/*
 * Bundles a Visual with a point in its local coordinates and a face index, all set through the
 * constructor and exposed as public fields.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.Visual;
import edu.cmu.cs.stage3.math.Vector3;

public class VisualPickInfo
{
    public VisualPickInfo( Visual _visual, Vector3 _localPt, int _face_index )
    {
	visual = _visual;
	localPt = _localPt;
	face_index = _face_index;
    }

    public Visual visual;
    public Vector3 localPt;
    public int face_index;
}
