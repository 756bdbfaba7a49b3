/*
 * Checks the route a calling program takes: constructing an EditorBridge brings up the Squirrel
 * window. Each set_focus call then installs the event handler that matches the object handed in,
 * and that handler holds that very object, not a copy.
 */
package squirrel;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 11: a calling program opens Squirrel through EditorBridge and hands it things to edit. */
public class EditorBridgeTest {
    @Test
    public void editsWhatItIsHanded() {
        EditorBridge bridge = new EditorBridge();
        Squirrel s = bridge.squirrel;
        assertTrue(Squirrel.jaliceFrame.isShowing());
        TemporalKeyframing temporal = new TemporalKeyframing();
        // set_focus runs on the AWT event thread through Driver.edt, so the handler is already
        // swapped when the next assertion reads it.
        Driver.edt(() -> bridge.set_focus(temporal));
        assertSame(temporal, ((TemporalKeyframingEventHandler) s.eventHandler).temporalKeyframing);
        Trajectory trajectory = new Trajectory();
        Driver.edt(() -> bridge.set_focus(trajectory));
        assertSame(trajectory, ((TrajectoryEventHandler) s.eventHandler).trajectory);
        SpatialKeyframing spatial = new SpatialKeyframing();
        Driver.edt(() -> bridge.set_focus(spatial));
        assertSame(spatial, s.spatialKeyframing);
        assertTrue(s.eventHandler instanceof SpatialKeyframingEventHandler);
    }
}
