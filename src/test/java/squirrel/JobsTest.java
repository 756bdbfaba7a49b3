/*
 * Drives the whole program as a user would, with one test per job. Squirrel.main starts it once
 * before every test, and each test sends synthetic mouse events, button presses and menu choices
 * through Driver, then checks poses, picks and drawn pixels. All tests share that one running
 * instance and run in name order, so the keys, anchors, camera and active event handler left by
 * one test are what the next starts from. Many tests press INIT or choose "spatial keyframing" to
 * get back to a known mode. The static helpers read the render target, the time control panel and
 * private drawing state for these checks.
 */
package squirrel;

import static org.junit.Assert.*;
import static squirrel.Driver.*;

import edu.cmu.cs.stage3.alice.scenegraph.Visual;
import edu.cmu.cs.stage3.alice.scenegraph.renderer.PickInfo;
import edu.cmu.cs.stage3.math.Matrix44;
import edu.cmu.cs.stage3.math.Vector3;

import java.awt.Point;
import java.awt.event.InputEvent;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One test a job of ../shared/JOBS.md, on the program as Squirrel.main starts it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {
    /**
     * These are the older button masks, passed as MouseEvent modifiers; the jobs tell a left drag
     * from a right drag by them. The locomotion job builds its own DOWN_MASK form to add ALT.
     */
    static final int LEFT = InputEvent.BUTTON1_MASK;
    static final int RIGHT = InputEvent.BUTTON3_MASK;

    @BeforeClass
    public static void start() {
        // The program starts with no arguments. The loop then waits up to 5 s (100 × 50 ms) for
        // the first offscreen image, so that picks and pixel reads in the first test see a drawn
        // frame.
        Squirrel.main(new String[0]);
        for (int i = 0; i < 100 && frame().renderTarget.getOffscreenImage() == null; i++) sleep(50);
        settle();
    }

    static Visual pick(Point p) {
        PickInfo[] info = new PickInfo[1];
        // The pick runs on the event thread. The first visual hit at pixel p is returned, or null
        // when the pick reports nothing under it.
        edt(() -> info[0] = frame().renderTarget.pick(p.x, p.y, true, true));
        return info[0].getCount() == 0 ? null : info[0].getVisual(0);
    }

    /**
     * Positions and lengths are compared to within 1e-6, which allows for rounding in the
     * transforms without hiding a real move.
     */
    static void assertNear(double expected, double actual) { assertEquals(expected, actual, 1e-6); }

    /**
     * epsilonEquals compares every entry to within 1e-6. Both matrices go into the failure message
     * so a mismatch shows what was found and what was expected.
     */
    static void assertPose(Matrix44 expected, Matrix44 actual) { assertTrue(actual + " " + expected, expected.epsilonEquals(actual, 1e-6)); }

    /** The part colour, shaded: red over green over blue. */
    static boolean skin(int rgb) {
        java.awt.Color c = new java.awt.Color(rgb);
        // For example, 0xC88040 has red 200 > 150 and 200 > 128 > 64, so it counts as part colour.
        // A grey pixel fails because its channels are equal, and a dark red of 140 fails the first
        // test.
        return c.getRed() > 150 && c.getRed() > c.getGreen() && c.getGreen() > c.getBlue();
    }

    @Test
    public void job01_start() {
        assertEquals("Squirrel: Spatial Keyframing Demonstration Software", frame().getTitle());
        assertEquals("File", frame().getMenuBar().getMenu(0).getLabel());
        assertEquals(6, squirrel().getModel().get_parts().size());
        // the body, drawn in the part colour, is what a press at its centre picks
        Point body = pixel(new Vector3(), part(0).partVehicle);
        // At start the body's origin pixel must pick the body's own visual, not another part, the
        // ring, the cursor or the base.
        assertEquals(part(0).partVisual, pick(body));
        // The same pixel is read back from the offscreen image and must pass skin, which shows the
        // body is really drawn there and is not only pickable.
        assertTrue(skin(((java.awt.image.BufferedImage) frame().renderTarget.getOffscreenImage()).getRGB(body.x, body.y)));
        // visualPick limited to the ring's visual finds nothing at the body's centre, so no ring
        // covers the figure at start.
        assertNull(frame().visualPick(squirrel().ring.ringVisual, body.x, body.y));
        assertEquals(squirrel().cursor.ballVisual, pick(pixel(new Vector3(), squirrel().cursor.ballVehicle)));
        // A point off the base's origin, given in the base's own frame, is picked as the base, so
        // the base disc is drawn and selectable.
        assertEquals(squirrel().getModel().base.baseVisual, pick(pixel(new Vector3(0.05, 0, -0.075), squirrel().getModel().base.baseVehicle)));
    }

    @Test
    public void job01_startWithAMissingRendererPrintsTheError() {
        // System.err is redirected only around the second main call and is restored in finally,
        // even if main throws.
        java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
        java.io.PrintStream old = System.err;
        System.setErr(new java.io.PrintStream(err, true));
        Squirrel running = squirrel();
        try {
            Squirrel.main(new String[] { "no.such.RendererInfo" });
        } finally {
            System.setErr(old);
        }
        // Naming a renderer class that does not exist must print the ClassNotFoundException.
        // squirrel() must still return the instance that was already running, so a failed start
        // leaves the first program in place.
        assertTrue(err.toString().contains("ClassNotFoundException: no.such.RendererInfo"));
        assertEquals(running, squirrel());
    }

    @Test
    public void job02_view() {
        Vector3 camera = frame().getCameraPosition(frame().scene);
        // This point is 20 px in from the bottom-left corner of the drawing component, where the
        // left drag below acts on the view.
        Point ground = new Point(20, frame().awtComponent.getHeight() - 20);
        drag(ground, offset(ground, 40, 30), LEFT);
        Vector3 moved = frame().getCameraPosition(frame().scene);
        // The drag orbits the camera. Its distance from the scene origin is kept to within 1e-6,
        // while x falls and y rises by more than 1 each.
        assertNear(camera.length(), moved.length());
        assertTrue(moved.x < camera.x - 1 && moved.y > camera.y + 1);
        double scale = frame().scale;
        // Near the right edge, a vertical drag zooms instead. 20 px upward multiplies scale by
        // 1.02 for each pixel, so scale grows by 1.02^20 ≈ 1.486.
        Point edge = new Point(frame().awtComponent.getWidth() - 5, 200);
        drag(edge, offset(edge, 0, -20), LEFT);
        assertNear(scale * Math.pow(1.02, 20), frame().scale);
    }

    @Test
    public void job03_pose() {
        Part body = part(0), head = part(1), arm = part(2);
        Matrix44 headPose = pose(head);
        Vector3 bodyAt = body.partVehicle.getPosition(frame().scene);
        // A left drag from the body's centre slides the body more than 0.05 in the scene. The
        // head's pose, as pose() reads it, must stay exactly as before.
        drag(pixel(new Vector3(), body.partVehicle), offset(pixel(new Vector3(), body.partVehicle), 30, -20), LEFT);
        Vector3 slid = body.partVehicle.getPosition(frame().scene);
        assertTrue(Vector3.subtract(slid, bodyAt).length() > 0.05);
        assertPose(headPose, pose(head));

        Point headAt = pixel(new Vector3(0, 0.1, 0), head.partVehicle);
        Vector3 neck = head.partVehicle.getPosition(frame().scene);
        // A right drag on the head turns it in place. Its scene position stays within 1e-9, while
        // its z axis swings by more than 0.2 rad.
        drag(headAt, offset(headAt, 30, 0), RIGHT);
        assertTrue(neck.epsilonEquals(head.partVehicle.getPosition(frame().scene), 1e-9));
        assertTrue(pose(head).getAxes().getRow(2).angle(headPose.getAxes().getRow(2)) > 0.2);

        Point armAt = pixel(new Vector3(0.035, -0.15, -0.04), arm.partVehicle);
        // A right click on the arm puts the rotation ring at the arm's scene position. The ring is
        // parented to the scene, not to the arm.
        click(armAt, RIGHT);
        Ring ring = squirrel().ring;
        assertEquals(frame().scene, ring.ringVehicle.getParent());
        assertTrue(arm.partVehicle.getPosition(frame().scene).epsilonEquals(ring.ringVehicle.getPosition(frame().scene), 1e-9));
        // The view direction in the arm's own frame is saved here, so that after the ring drag the
        // test can show the turn kept it.
        Vector3 view = frame().getCameraDirection(arm.partVehicle);
        // A point 0.3 below the ring's origin in its own frame must pick the ring itself, which
        // gives a place on the ring to drag from.
        Point ringAt = pixel(new Vector3(0, -0.3, 0), ring.ringVehicle);
        assertEquals(ring.ringVisual, pick(ringAt));
        Matrix44 armPose = pose(arm);
        drag(ringAt, offset(ringAt, 60, 0), LEFT);
        // turned about the view axis, which it keeps
        assertTrue(pose(arm).getAxes().getRow(1).angle(armPose.getAxes().getRow(1)) > 0.2);
        assertTrue(view.epsilonEquals(frame().getCameraDirection(arm.partVehicle), 1e-6));

        Base base = squirrel().getModel().base;
        Vector3 baseAt = base.baseVehicle.getPosition(null);
        Point disc = pixel(new Vector3(0.05, 0, -0.075), base.baseVehicle);
        // A left drag on the base disc slides the base. Its height stays the same and it moves
        // more than 0.05 across the ground.
        drag(disc, offset(disc, 40, 0), LEFT);
        Vector3 baseMoved = base.baseVehicle.getPosition(null);
        assertNear(baseAt.y, baseMoved.y);
        assertTrue(Vector3.subtract(baseMoved, baseAt).length() > 0.05);
        // The disc pixel is computed again because the base has just moved.
        disc = pixel(new Vector3(0.05, 0, -0.075), base.baseVehicle);
        drag(disc, offset(disc, 40, 0), RIGHT);
        assertTrue(baseMoved.epsilonEquals(base.baseVehicle.getPosition(null), 1e-9));
        // A right drag turns the base without moving it. The heading is measured as atan2 of the
        // base x axis's z and x parts, and it must come to 0.4 rad.
        assertNear(0.4, Math.atan2(base.baseVehicle.getAxes(null).getRow(0).z, base.baseVehicle.getAxes(null).getRow(0).x));
    }

    /** Whether the window redraws on its own; it stops only while a movie is taken. */
    static boolean renders() {
        try {
            // automatic is a private field of the render target's class, so it is read by
            // reflection. If the field is missing, the RuntimeException fails the calling test.
            java.lang.reflect.Field automatic = frame().renderTarget.getClass().getDeclaredField("automatic");
            automatic.setAccessible(true);
            return automatic.getBoolean(frame().renderTarget);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Key i is the i-th KeyBall in the order SET added them; INIT empties the list, so indices
     * start again at 0.
     */
    static KeyBall key(int i) { return (KeyBall) squirrel().spatialKeyframing.keyBalls.elementAt(i); }

    /** INIT, a key of the start pose at the cursor, then one with the head turned, 0.3 aside and 0.2 back. */
    static void twoKeys() {
        pressButton(frame(), "INIT");
        pressButton(frame(), "SET");
        // The cursor move and the head turn run together in one event-thread task, so the second
        // SET stores both as key 1.
        edt(() -> {
            squirrel().cursor.setPosition(Vector3.add(squirrel().cursor.getPosition(), new Vector3(0.3, 0, 0.2)));
            part(1).partVehicle.rotate(Vector3.Y_AXIS, 1, null);
        });
        pressButton(frame(), "SET");
    }

    @Test
    public void job04_spatialKeyframing() {
        Squirrel s = squirrel();
        pressButton(frame(), "INIT");
        // a is every part's pose straight after INIT. Index 1 is the head, as part(1) is
        // throughout these tests.
        Matrix44[] a = s.getModel().get_parameters();
        pressButton(frame(), "SET");
        KeyBall keyA = key(0);
        // SET drops the new key exactly on the cursor's position.
        assertTrue(keyA.getPosition().epsilonEquals(s.cursor.getPosition(), 1e-9));
        Point cursor = pixel(new Vector3(), s.cursor.ballVehicle);
        // With only key A set, a 120 px left drag of the cursor leaves the head at its key-A pose.
        drag(cursor, offset(cursor, 120, 0), LEFT);
        assertPose(a[1], pose(part(1)));
        Point head = pixel(new Vector3(0, 0.1, 0), part(1).partVehicle);
        drag(head, offset(head, 60, 0), RIGHT);
        // The head turned by the right drag is stored with the cursor's new place as key B, and b
        // keeps that pose for comparison.
        pressButton(frame(), "SET");
        Matrix44[] b = s.getModel().get_parameters();
        KeyBall keyB = key(1);
        // a right-drag of the cursor halfway back poses the figure between the keys
        cursor = pixel(new Vector3(), s.cursor.ballVehicle);
        Point at = pixel(new Vector3(), keyA.ballVehicle);
        // The target is the integer midpoint between the cursor pixel and key A's pixel. For
        // example, (300, 200) and (180, 200) give (240, 200).
        drag(cursor, new Point((cursor.x + at.x) / 2, (cursor.y + at.y) / 2), RIGHT);
        Vector3 facing = pose(part(1)).getAxes().getRow(2);
        // Halfway between the keys, the head's z axis must be more than 0.1 rad from both a and b,
        // so it is blended and not snapped to either key.
        assertTrue(facing.angle(a[1].getAxes().getRow(2)) > 0.1 && facing.angle(b[1].getAxes().getRow(2)) > 0.1);
        // a right-click on key A brings the cursor and its pose back
        click(pixel(new Vector3(), keyA.ballVehicle), RIGHT);
        assertTrue(keyA.getPosition().epsilonEquals(s.cursor.getPosition(), 1e-9));
        assertPose(a[1], pose(part(1)));
        // key B dropped on the trash box is deleted
        Point trash = new Point(s.trash_box().x + 25, s.trash_box().y + 25);
        drag(pixel(new Vector3(), keyB.ballVehicle), trash, LEFT);
        assertEquals(1, s.spatialKeyframing.keyBalls.size());
        // Key B leaves the list and is detached from the scene, while key A remains.
        assertNull(keyB.ballVehicle.getParent());
        pressButton(frame(), "INIT");
        // INIT removes every key and puts the figure back to pose a.
        assertEquals(0, s.spatialKeyframing.keyBalls.size());
        assertPose(a[1], pose(part(1)));
    }

    @Test
    public void job05_keysFile() throws Exception {
        Squirrel s = squirrel();
        twoKeys();
        Vector3 at = key(1).getPosition();
        Matrix44 turned = key(1).parameters[1];
        String file = java.io.File.createTempFile("squirrel", ".key").getPath();
        // save_KeyBalls writes both keys to a fresh temporary file, which the block below reads
        // back.
        s.spatialKeyframing.save_KeyBalls(file);
        // what Keys > load does with the file its dialog names
        edt(() -> {
            s.init();
            SpatialKeyframing loaded = new SpatialKeyframing();
            loaded.load_KeyBalls(file);
            // The loaded keyframing is first switched in and then registered, after init cleared
            // the old state, in the same order as the Keys > load menu path.
            s.switch_spatialKeyframing(loaded);
            s.register_spatialKeyframing(loaded);
        });
        assertEquals(2, s.spatialKeyframing.keyBalls.size());
        assertTrue(at.epsilonEquals(key(1).getPosition(), 1e-9));
        assertPose(turned, key(1).parameters[1]);
        // Asking the loaded keyframing for parameters at key B's own position gives B's stored
        // head pose, so the loaded keys interpolate again and do not only list.
        assertPose(turned, s.spatialKeyframing.get_parameters(new Knot(at))[1]);
        String folder = new java.io.File(file).getParent();
        // A folder path cannot be opened as a file. save_KeyBalls reports the failure on
        // System.out, which Driver.out captures.
        assertTrue(out(() -> s.spatialKeyframing.save_KeyBalls(folder)).contains("Error in SpatialKeyframing.save()"));
    }

    @Test
    public void job06_openAndImport() throws Exception {
        Squirrel s = squirrel();
        Model old = s.getModel();
        // Loading teddy.obj replaces the model. The old base is detached from the scene, and the
        // new figure again has six parts with a pickable body.
        edt(() -> s.load(System.getProperty("user.dir") + "/data/teddy.obj"));
        assertNull(old.base.baseVehicle.getParent());
        assertEquals(6, s.getModel().get_parts().size());
        assertEquals(part(0).partVisual, pick(pixel(new Vector3(), part(0).partVehicle)));

        // The arm is turned 0.7 rad about Z before export, so the re-import must carry a
        // non-default pose and not just a rest pose.
        edt(() -> part(2).partVehicle.rotate(Vector3.Z_AXIS, 0.7, null));
        Matrix44[] poses = s.getModel().get_parameters();
        String file = java.io.File.createTempFile("squirrel", ".xml").getPath();
        s.getModel().export_xml(file);
        edt(() -> {
            try {
                java.io.InputStream is = new java.io.FileInputStream(file);
                // The exported XML is read back with Alice's XML loader. create_part_tree rebuilds
                // the part hierarchy from the loaded Transformable, and set_new_model installs it.
                s.set_new_model(new Model(AsgImport.create_part_tree(null,
                    (edu.cmu.cs.stage3.alice.scenegraph.Transformable) edu.cmu.cs.stage3.alice.scenegraph.io.XML.load(is))));
                is.close();
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(6, s.getModel().get_parts().size());
        for (int i = 0; i < 6; i++) {
            assertPose(poses[i], pose(part(i)));
            // Every part keeps its pose to within 1e-6 and its 12 triangles through the XML round
            // trip.
            assertEquals(12, part(i).partITA.getTriangleCount());
        }
        assertEquals(part(2).partVisual, pick(pixel(new Vector3(0.035, -0.15, -0.04), part(2).partVehicle)));

        // a triangle array from a folder's vertices.bin and indices.bin
        java.io.File folder = java.nio.file.Files.createTempDirectory("squirrel").toFile();
        java.io.DataOutputStream vertices = new java.io.DataOutputStream(new java.io.FileOutputStream(new java.io.File(folder, "vertices.bin")));
        // vertices.bin is a count followed by doubles. With count 3, the 18 values 0 to 17 give
        // six per vertex, so vertex 1 starts at 6 and its position must read as (6, 7, 8).
        vertices.writeInt(3);
        for (int i = 0; i < 18; i++) vertices.writeDouble(i);
        vertices.close();
        java.io.DataOutputStream indices = new java.io.DataOutputStream(new java.io.FileOutputStream(new java.io.File(folder, "indices.bin")));
        // indices.bin is a count followed by ints. Writing 2, 1, 0 checks the order is kept, not
        // rebuilt.
        indices.writeInt(3);
        for (int i = 2; i >= 0; i--) indices.writeInt(i);
        indices.close();
        edu.cmu.cs.stage3.alice.scenegraph.IndexedTriangleArray[] read = { frame().loadIndexedTriangleArray(folder.getPath()),
                                                                            new edu.cmu.cs.stage3.alice.scenegraph.IndexedTriangleArray() };
        // loadIndexedTriangleArray returns a new array, while loadITA fills one it is given. Both
        // must read the same vertices and indices from the folder.
        frame().loadITA(read[1], folder.getPath());
        for (int i = 0; i < 2; i++) {
            assertEquals(new javax.vecmath.Point3d(6, 7, 8), read[i].getVertices()[1].position);
            assertArrayEquals(new int[] { 2, 1, 0 }, read[i].getIndices());
        }
    }

    static TimeControlPanel panel() {
        Object h = squirrel().eventHandler;
        // The time control panel belongs to whichever of the two timed handlers is active. Any
        // other handler makes the cast throw.
        TimeControlPanel p = h instanceof TrajectoryEventHandler ? ((TrajectoryEventHandler) h).timeControlPanel
                                                                 : ((TemporalKeyframingEventHandler) h).timeControlPanel;
        // rail can still be null just after the panel appears, so the loop waits up to 2 s (100 ×
        // 20 ms) for it.
        for (int i = 0; i < 100 && p.rail == null; i++) sleep(20);
        return p;
    }

    static void press(TimeControlPanel p, java.awt.Rectangle r) {
        // The press goes straight to the panel component at the rectangle's centre, not to the
        // drawing component that Driver.drag uses.
        mouse(p, java.awt.event.MouseEvent.MOUSE_PRESSED, new Point(r.x + r.width / 2, r.y + r.height / 2), LEFT);
        settle();
    }

    /** Clicks the rail where the time is fraction of the panel's span. */
    static void scrub(TimeControlPanel p, double fraction) {
        // A 1 px wide column is pressed at the given fraction along the rail, and the int cast
        // truncates. For example, a rail at x 10 and 200 wide with fraction 0.25 is pressed at x
        // 60, halfway down the rail.
        press(p, new java.awt.Rectangle(p.rail.x + (int) (p.rail.width * fraction), p.rail.y, 1, p.rail.height));
    }

    @Test
    public void job07_recording() {
        Squirrel s = squirrel();
        twoKeys();
        // The "recording" menu item switches to the trajectory handler and shows its time control
        // panel.
        menu("recording");
        TimeControlPanel panel = panel();
        assertTrue(panel.isShowing());
        // With record armed, the next cursor drag is stored as the trajectory. After the release
        // the panel is back in PLAY_PAUSE and the cursor sits at the path's end.
        press(panel, panel.record_button);
        Point cursor = pixel(new Vector3(), s.cursor.ballVehicle);
        drag(cursor, offset(cursor, -100, 0), LEFT);
        Trajectory path = s.trajectory;
        assertTrue(path.keyPoints.size() > 3);
        assertEquals(TimeControlPanel.PLAY_PAUSE, panel.edit_status);
        assertTrue(s.cursor.getPosition().epsilonEquals(path.get_position(path.get_end_time()), 1e-9));
        // During recording the figure follows the spatial keys, so the head matches the keyframing
        // at the cursor's knot.
        assertPose(s.spatialKeyframing.get_parameters(s.cursor.getKnot())[1], pose(part(1)));

        press(panel, panel.play_button);
        sleep(300);
        // The cursor ball's visual is detached while playing, and the cursor sits at the path
        // position for panel.time. Both are read in one event-thread task so time and position
        // agree.
        edt(() -> {
            assertNull(s.cursor.ballVisual.getParent());
            assertTrue(s.cursor.getPosition().epsilonEquals(path.get_position(panel.time), 1e-9));
        });
        press(panel, panel.pause_button);
        assertEquals(TimeControlPanel.PLAY_PAUSE, panel.edit_status);
        assertEquals(s.cursor.ballVehicle, s.cursor.ballVisual.getParent());
        // The fraction puts the click at half the recorded end time. For example, an end of 2000
        // ms with max_time 10000 gives 0.1 of the rail.
        scrub(panel, path.get_end_time() / 2.0 / panel.max_time);
        assertTrue(s.cursor.getPosition().epsilonEquals(path.get_position(panel.time), 1e-9));
        menu("spatial keyframing");
        assertTrue(s.eventHandler instanceof SpatialKeyframingEventHandler);
    }

    @Test
    public void job08_movie() {
        Squirrel s = squirrel();
        menu("recording");
        menu("create_movie");
        CreateMovie movie = ((TrajectoryEventHandler) s.eventHandler).createMovie;
        movie.text2.setText("64");
        movie.text3.setText("48");
        movie.text5.setText("jobtest");
        // Frames are taken at 10 per second of recorded time, plus one. For example, an end time
        // of 2350 ms gives 23500 / 1000 + 1 = 24 frames.
        int frames = s.trajectory.get_end_time() * 10 / 1000 + 1;
        // a failing take still brings back the marks and the window's drawing
        movie.text0.setText("dark");
        // "dark" cannot be parsed as numbers, so create_movie throws NumberFormatException. Even
        // so, the window must go back to drawing on its own.
        edt(() -> assertThrows(NumberFormatException.class, movie::create_movie));
        assertTrue(renders());
        movie.text0.setText("0,0,0");
        Trajectory recorded = s.trajectory;
        // An empty trajectory makes create_movie throw NullPointerException. The recorded one is
        // put back afterwards, and drawing and the cursor ball must both be restored.
        s.trajectory = new Trajectory();
        edt(() -> assertThrows(NullPointerException.class, movie::create_movie));
        s.trajectory = recorded;
        assertTrue(renders());
        assertEquals(s.cursor.ballVehicle, s.cursor.ballVisual.getParent());
        pressButton(movie, "GO");
        java.io.File[] written = new java.io.File[frames + 1];
        boolean figure = false;
        // Frames are written as movie/jobtest0000.png and up. Exactly frames of them must exist,
        // and the next index must not.
        for (int i = 0; i <= frames; i++) {
            written[i] = new java.io.File("movie/jobtest" + String.format("%04d", i) + ".png");
            assertEquals(i < frames, written[i].exists());
        }
        try {
            // The first frame is 64 px wide, and at least one of its 64 × 48 pixels must pass
            // skin, so the figure was drawn into it.
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(written[0]);
            assertEquals(64, image.getWidth());
            for (int x = 0; x < 64; x++)
                for (int y = 0; y < 48; y++) figure |= skin(image.getRGB(x, y));
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        } finally {
            // The frames are deleted in finally, so a failed read or check does not leave them
            // behind.
            for (int i = 0; i < frames; i++) written[i].delete();
        }
        assertTrue(figure);
        menu("spatial keyframing");
    }

    @Test
    public void job09_locomotion() {
        Squirrel s = squirrel();
        pressButton(frame(), "INIT");
        Part leg = part(4);
        int alt = InputEvent.BUTTON1_DOWN_MASK | InputEvent.ALT_DOWN_MASK;
        // An ALT left click on a leg at a point near its sole adds an anchor there; two clicks
        // give two anchors.
        click(pixel(new Vector3(0, -0.37, -0.03), part(5).partVehicle), alt);
        click(pixel(new Vector3(0, -0.37, -0.03), leg.partVehicle), alt);
        assertEquals(2, Locomotion.anchors.size());
        // a press on an anchor removes it
        click(pixel(new Vector3(), ((AnchorBall) Locomotion.anchors.elementAt(0)).ballVehicle), LEFT);
        assertEquals(1, Locomotion.anchors.size());
        AnchorBall anchor = (AnchorBall) Locomotion.anchors.elementAt(0);
        assertEquals(leg.partVehicle, anchor.ballVehicle.getParent());
        // keys: the figure lowered so the foot is under the base, then with that leg swung forward
        edt(() -> part(0).partVehicle.translate(new Vector3(0, -0.1, 0), null));
        pressButton(frame(), "SET");
        edt(() -> {
            s.cursor.setPosition(Vector3.add(s.cursor.getPosition(), new Vector3(0.3, 0, 0)));
            leg.partVehicle.rotate(Vector3.X_AXIS, 0.5, null);
        });
        pressButton(frame(), "SET");
        // A right drag of the cursor across the two keys swings the anchored leg. The ground tile
        // must shift along z by more than 0.05, and its x must not change.
        Vector3 ground = s.ground.tileVehicle.getPosition(null);
        Point cursor = pixel(new Vector3(), s.cursor.ballVehicle);
        drag(cursor, offset(cursor, -100, 0), RIGHT);
        Vector3 slid = s.ground.tileVehicle.getPosition(null);
        assertNear(ground.x, slid.x);
        assertTrue(Math.abs(slid.z - ground.z) > 0.05);
        // INIT is pressed at the end so the anchor and keys do not carry into later jobs.
        pressButton(frame(), "INIT");
    }

    /** The ground follows the lowest anchor under the base, then keeps the average step when none is under it. */
    @Test
    public void job09_locomotionFollowsTheLowestAnchor() {
        Squirrel s = squirrel();
        pressButton(frame(), "INIT");
        // prev_vecs is emptied so that no earlier test's steps affect the average step used when
        // no anchor is under the base.
        Locomotion.prev_vecs = new java.util.Vector();
        Vector3 sole = new Vector3(0, -0.4, 0);
        Vector3[] tiles = new Vector3[4];
        edt(() -> {
            // The ground starts at the origin, and both legs get an anchor 0.4 below their own
            // origins.
            s.ground.tileVehicle.setPosition(new Vector3(), null);
            Locomotion.anchor(part(4).partVehicle, sole);
            Locomotion.anchor(part(5).partVehicle, sole);
            part(0).partVehicle.translate(new Vector3(0, -0.1, 0), null);
            part(5).partVehicle.rotate(Vector3.X_AXIS, 0.5, null);
            Locomotion.update();
            tiles[0] = s.ground.tileVehicle.getPosition(null);
            // Turning part 4 by 0.2 rad about X swings that sole by 0.4·sin 0.2 ≈ 0.0795 along z,
            // and the ground must shift by the same amount.
            part(4).partVehicle.rotate(Vector3.X_AXIS, 0.2, null);
            Locomotion.update();
            tiles[1] = s.ground.tileVehicle.getPosition(null);
            // Raising the body 0.3 lifts every anchor off the ground. The next update must repeat
            // the last step, so tiles[2] − tiles[1] equals tiles[1] − tiles[0].
            part(0).partVehicle.translate(new Vector3(0, 0.3, 0), null);
            Locomotion.update();
            tiles[2] = s.ground.tileVehicle.getPosition(null);
        });
        double step = 0.4 * Math.sin(0.2);
        assertEquals(step, Math.abs(tiles[1].z - tiles[0].z), 1e-9);
        assertNear(tiles[1].z - tiles[0].z, tiles[2].z - tiles[1].z);
        pressButton(frame(), "INIT");
    }

    @Test
    public void job10_temporalKeyframing() {
        Squirrel s = squirrel();
        pressButton(frame(), "INIT");
        menu("temporal keyframing");
        TimeControlPanel panel = panel();
        Matrix44 a = pose(part(1));
        // The first record press stores the head's current pose as a key at the panel's current
        // time.
        press(panel, panel.record_button);
        scrub(panel, 0.5);
        // end is the time of the second key, taken from the rail's halfway point.
        int end = panel.time;
        edt(() -> part(1).partVehicle.rotate(Vector3.Y_AXIS, 1, null));
        Matrix44 b = pose(part(1));
        press(panel, panel.record_button);
        assertEquals(2, s.temporalKeyframing.keys.size());
        scrub(panel, 0.25);
        double t = (double) panel.time / end;
        // At a quarter of the rail, time/end is about 0.5. The head's z axis has turned that many
        // radians of the 1 rad between the keys; for example, 2500 of 5000 ms gives 0.5 rad.
        assertEquals(t, pose(part(1)).getAxes().getRow(2).angle(a.getAxes().getRow(2)), 1e-6);
        scrub(panel, 0.9);
        // Past the second key, the last key's pose b is held.
        assertPose(b, pose(part(1)));
        scrub(panel, 0.1);
        press(panel, panel.play_button);
        edt(() -> {
            int from = panel.time;
            // prev_time is set 200 ms in the past and tick is called directly, so time advances at
            // least 200 ms in a known way. Starting at 0.1 of the rail keeps it short of end.
            panel.prev_time = System.currentTimeMillis() - 200;
            panel.tick();
            assertTrue(panel.time >= from + 200 && panel.time < end);
            double u = (double) panel.time / end;
            assertEquals(u, pose(part(1)).getAxes().getRow(2).angle(a.getAxes().getRow(2)), 1e-6);
        });
        press(panel, panel.pause_button);
        // pressButton returns true only if a "clear" button was found and pressed, and pressing it
        // empties the temporal keys.
        assertTrue(pressButton(frame(), "clear"));
        assertEquals(0, s.temporalKeyframing.keys.size());
        menu("spatial keyframing");
    }

    /** Calls that have no control in the window. */
    @Test
    public void job12_calls() {
        Squirrel s = squirrel();
        SpatialKeyframingEventHandler h = (SpatialKeyframingEventHandler) s.eventHandler;
        twoKeys();
        edt(() -> h.buttonPressed("CAMERA"));
        // CAMERA puts the camera at (4, 1, −4) in the scene. HIDE and SHOW then detach and
        // reattach the key balls' visuals.
        assertTrue(new Vector3(4, 1, -4).epsilonEquals(frame().getCameraPosition(frame().scene), 1e-9));
        edt(() -> h.buttonPressed("HIDE"));
        assertNull(key(0).ballVisual.getParent());
        edt(() -> h.buttonPressed("SHOW"));
        assertEquals(key(0).ballVehicle, key(0).ballVisual.getParent());

        // locked at the right arm, IK moves the left hand toward the cursor
        s.lockedPart = part(3);
        s.lockedPosition = new Vector3(-0.035, -0.3, 0);
        edt(() -> h.buttonPressed("LOCK"));
        assertEquals(s.lockBall.ballVehicle, part(3).temporary_parent_vehicle);
        assertEquals(part(3).partVehicle, part(0).temporary_parent_vehicle);
        s.lockedPart = part(2);
        s.lockedPosition = new Vector3(0.035, -0.3, 0);
        edt(() -> h.buttonPressed("IK"));
        // With IK on part 2, the cursor is placed at a goal offset from the hand. perform_IK must
        // bring the handle within 0.05 of it, while the handle stays on part 2.
        Vector3 hand = s.IK_handle.getPosition(frame().scene);
        Vector3 goal = Vector3.add(hand, new Vector3(0.05, 0.1, -0.05));
        edt(() -> {
            s.cursor.setPosition(goal, frame().scene);
            s.perform_IK();
        });
        assertTrue(Vector3.subtract(s.IK_handle.getPosition(frame().scene), goal).length() < 0.05);
        assertEquals(part(2).partVehicle, s.IK_handle.ballVehicle.getParent());
        // A second IK press clears the handle, and a second LOCK press removes the lock ball and
        // the body's temporary parent.
        edt(() -> h.buttonPressed("IK"));
        assertNull(s.IK_handle);
        edt(() -> h.buttonPressed("LOCK"));
        assertNull(s.lockBall);
        assertNull(part(0).temporary_parent_vehicle);
        edt(() -> h.buttonPressed("MIRROR"));
        // MIRROR registers the mirror ball in visual_list under its own visual, so picks on it
        // find it.
        assertTrue(s.visual_list.get(s.mirrorBall.ballVisual) == s.mirrorBall);
        edt(() -> h.buttonPressed("ANCHOR"));
        assertEquals(1, Locomotion.anchors.size());

        // These menu labels set static interpolation choices that RulesTest also sweeps.
        menu("r3");
        assertEquals(RadialBasisFunctionXYZ.R3, RadialBasisFunctionXYZ.type);
        menu("r");
        assertEquals(RadialBasisFunctionXYZ.R, RadialBasisFunctionXYZ.type);
        menu("quaternion");
        assertTrue(SpatialKeyframing.USE_QUATERNION);
        // After switching to quaternion blending, update_keyFraming rebuilds the keyframing, and
        // key 1's own knot must still give back its stored head pose.
        edt(() -> s.update_keyFraming());
        assertPose(key(1).parameters[1], s.spatialKeyframing.get_parameters(key(1).getKnot())[1]);
        menu("axis");
        assertFalse(SpatialKeyframing.USE_QUATERNION);
        menu("filter");
        // With the filter on, visual_list holds the filter alongside the key balls and the mirror
        // ball.
        assertEquals(s.filter, s.visual_list.get(s.filter.filterVisual));
        assertEquals(key(0), s.visual_list.get(key(0).ballVisual));
        assertEquals(s.mirrorBall, s.visual_list.get(s.mirrorBall.ballVisual));
        menu("quaternion");
        edt(() -> s.update_keyFraming());
        assertPose(key(1).parameters[1], s.spatialKeyframing.get_parameters(key(1).getKnot())[1]);
        menu("axis");
        menu("filter");
        // The second "filter" choice leaves s.filter null.
        assertNull(s.filter);
        menu("show anchor");
        // The first "show anchor" choice leaves SHOW_ANCHOR false. The next line chooses it again,
        // and "moving" is treated the same way.
        assertFalse(Locomotion.SHOW_ANCHOR);
        menu("show anchor");
        menu("moving");
        assertTrue(Locomotion.MOVING_ENABLED);
        menu("moving");
        menu("character");
        assertTrue(s.eventHandler instanceof SpatialKeyframingEventHandler);
        menu("init");
        // The "init" menu item empties both the spatial keys and the locomotion anchors.
        assertEquals(0, s.spatialKeyframing.keyBalls.size());
        assertEquals(0, Locomotion.anchors.size());
    }
}
