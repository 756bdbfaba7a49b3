/*
 * On construction, creates one Squirrel editor shown in a JaliceFrame that uses the DirectX 7
 * renderer, then routes objects to that editor. Each edit_ method first switches the editor to the
 * given keyframing or trajectory and only then changes mode, so the new mode starts with the new
 * data in place.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.renderer.RendererInfo;

////// EditorBridge //////
// 
// - provides high-level functions to edit spatial keyframings,
//   temporal keyframings and trajectories
public class EditorBridge {
    Squirrel squirrel;
    
    public void init_squirrel() {
	RendererInfo rendererInfo = new edu.cmu.cs.stage3.alice.scenegraph.renderer.directx7renderer.RendererInfo();
	squirrel = new Squirrel();
	// The frame is not kept here; squirrel is the handle for all later calls.
	new JaliceFrame( rendererInfo, squirrel );
    }
    public EditorBridge() {
	init_squirrel();
    }
    public void edit_spatialKeyframing( SpatialKeyframing keyframing){
	squirrel.switch_spatialKeyframing( keyframing);
	squirrel.switch_mode ( "spatial keyframing");
    }
    public void edit_trajectory( Trajectory trajectory){
	squirrel.switch_trajectory( trajectory);
	squirrel.switch_mode( "recording");
    }

    /**
     * Objects of any other type, including null, are ignored.
     */
    public void set_focus ( Object object) {
	if ( object instanceof  SpatialKeyframing){
	    edit_spatialKeyframing(( SpatialKeyframing) object);
	} else if ( object instanceof TemporalKeyframing){
	    edit_temporalKeyframing( (TemporalKeyframing) object);
	} else if ( object instanceof Trajectory){
	    edit_trajectory ( (Trajectory) object);
	};
    }
    
    public void edit_temporalKeyframing(TemporalKeyframing keyframing){
	squirrel.switch_temporalKeyframing( keyframing);
	squirrel.switch_mode ( "temporal keyframing");
    }
    
}
