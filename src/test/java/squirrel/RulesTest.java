/*
 * Checks the interpolation, file, inverse-kinematics and filter classes directly, without the
 * window. RadialBasisFunctionXYZ.type and SpatialKeyframing.USE_QUATERNION are static, so the
 * sweeping tests set them for each case and put them back to R and false when they finish, because
 * JobsTest sees the same fields.
 */
package squirrel;

import static org.junit.Assert.*;

import edu.cmu.cs.stage3.alice.scenegraph.Transformable;
import edu.cmu.cs.stage3.alice.scenegraph.Vertex3d;
import edu.cmu.cs.stage3.math.Matrix44;
import edu.cmu.cs.stage3.math.Vector3;

import java.util.Vector;

import org.junit.Test;

/** The rules the jobs rest on. */
public class RulesTest {
    static Matrix44 pose(double angle, Vector3 axis, Vector3 position) {
        Transformable t = new Transformable();
        // The rotation is applied first and the position is set after it, so the translation row
        // of the result is exactly position and is not turned.
        t.rotate(axis, angle, null);
        t.setPosition(position, null);
        return t.getTransformation(null);
    }

    static void assertPose(Matrix44 expected, Matrix44 actual) {
        assertTrue(actual + " " + expected, expected.epsilonEquals(actual, 1e-6));
    }

    @Test
    public void spatialKeyframingGivesEachKeyItsPoseAndBlendsBetween() {
        // The layouts hold 1, 2, 3 and 6 keys. Every layout with more than one key has keys 0 and
        // 1 at x = 0 and x = 1.
        double[][][] layouts = {
            { { 0.3, 0.2, 0.1 } },
            { { 0, 0, 0 }, { 1, 0, 0 } },
            { { 0, 0, 0 }, { 1, 0, 0 }, { 0, 1, 0 } },
            { { 0, 0, 0 }, { 1, 0, 0 }, { 0, 1, 0 }, { 1, 1, 0 }, { 0, 0, 1 }, { 1, 1, 1 } } };
        // This covers 2 basis types × 2 rotation modes × 4 layouts, which makes 16 keyframings.
        for (int type = 0; type < 2; type++)
            for (int q = 0; q < 2; q++)
                for (int l = 0; l < layouts.length; l++) {
                    RadialBasisFunctionXYZ.type = type;
                    SpatialKeyframing.USE_QUATERNION = q == 1;
                    Vector keys = new Vector();
                    Matrix44[][] poses = new Matrix44[layouts[l].length][];
                    for (int i = 0; i < poses.length; i++) {
                        double[] p = layouts[l][i];
                        // Key i holds two poses: the first is turned 0.3·i about (1, 1, 0) and
                        // placed at (i, 1, −i), the second is turned −0.2·i about Z and placed at
                        // (0, 0.2·i, 0).
                        poses[i] = new Matrix44[] { pose(0.3 * i, new Vector3(1, 1, 0), new Vector3(i, 1, -i)),
                                                    pose(-0.2 * i, Vector3.Z_AXIS, new Vector3(0, 0.2 * i, 0)) };
                        keys.addElement(new Object[] { new Knot(p[0], p[1], p[2]), poses[i] });
                    }
                    SpatialKeyframing keyframing = new SpatialKeyframing();
                    keyframing.set(keys);
                    for (int i = 0; i < poses.length; i++) {
                        // At each key's own knot, both poses must come back to within 1e-6.
                        Matrix44[] got = keyframing.get_parameters_main((Knot) ((Object[]) keys.elementAt(i))[0]);
                        assertPose(poses[i][0], got[0]);
                        assertPose(poses[i][1], got[1]);
                    }
                    if (poses.length > 1) {
                        Matrix44 half = keyframing.get_parameters_main(new Knot(0.5, 0, 0))[0];
                        // At (0.5, 0, 0), between keys at x 0 and x 1, the translation x must fall
                        // strictly between 0.1 and 0.9.
                        assertTrue(half.m30 > 0.1 && half.m30 < 0.9);
                        double angle = half.getAxes().getRow(2).angle(poses[0][0].getAxes().getRow(2));
                        // Key 1 is turned 0.3 rad from key 0, so a blended z axis must lie more
                        // than 0.05 and less than 0.25 rad away.
                        assertTrue(angle > 0.05 && angle < 0.25);
                    }
                }
        RadialBasisFunctionXYZ.type = RadialBasisFunctionXYZ.R;
        SpatialKeyframing.USE_QUATERNION = false;
    }

    /** A key set twice at one place, as two SET presses without a move give, beside 0 to 3 others. */
    @Test
    public void spatialKeyframingKeepsKeysThatCoincide() {
        double[][] others = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };
        Matrix44[] twice = { pose(0.3, new Vector3(1, 1, 0), new Vector3(1, 1, 0)) };
        for (int type = 0; type < 2; type++)
            for (int q = 0; q < 2; q++)
                for (int n = 0; n <= others.length; n++) {
                    RadialBasisFunctionXYZ.type = type;
                    SpatialKeyframing.USE_QUATERNION = q == 1;
                    Vector keys = new Vector();
                    // The same knot and the same pose array are added twice, and then n of the
                    // three other keys, so 2 to 5 keys in all.
                    keys.addElement(new Object[] { new Knot(0.2, 0.2, 0.2), twice });
                    keys.addElement(new Object[] { new Knot(0.2, 0.2, 0.2), twice });
                    for (int i = 0; i < n; i++)
                        keys.addElement(new Object[] { new Knot(others[i][0], others[i][1], others[i][2]),
                                                       new Matrix44[] { pose(-0.4 * i, Vector3.Z_AXIS, new Vector3(0, 0.2 * i, 1)) } });
                    SpatialKeyframing keyframing = new SpatialKeyframing();
                    keyframing.set(keys);
                    for (int i = 0; i < keys.size(); i++) {
                        Object[] key = (Object[]) keys.elementAt(i);
                        // Every key, the duplicate included, must give back its pose at its own
                        // knot.
                        assertPose(((Matrix44[]) key[1])[0], keyframing.get_parameters_main((Knot) key[0])[0]);
                    }
                }
        RadialBasisFunctionXYZ.type = RadialBasisFunctionXYZ.R;
        SpatialKeyframing.USE_QUATERNION = false;
    }

    @Test
    public void temporalKeyframingHoldsTheEndsAndSplinesBetween() {
        TemporalKeyframing keyframing = new TemporalKeyframing();
        Matrix44[] a = { pose(0, Vector3.Y_AXIS, new Vector3(0, 0, 0)) };
        Matrix44[] b = { pose(1, Vector3.Y_AXIS, new Vector3(1, 0, 0)) };
        Matrix44[] c = { pose(1, Vector3.Y_AXIS, new Vector3(1, 2, 0)) };
        keyframing.set(300, b);
        keyframing.set(500, c);
        keyframing.set(100, a);
        // The keys were set out of time order. Before the first key, get returns a itself, and at
        // the last key's time it returns c itself.
        assertSame(a, keyframing.get(50));
        assertSame(c, keyframing.get(500));
        assertPose(b[0], keyframing.get(300)[0]);
        Matrix44 half = keyframing.get(200)[0];
        // Catmull-Rom from a (its own outer neighbour) to b with c beyond: 0.5 + (0 - 1) / 16
        assertEquals(0.5, half.m30, 1e-9);
        // In y only c is nonzero (2). Its weight at t = 0.5 is 0.5·(−t² + t³) = −0.0625, which
        // gives −0.125.
        assertEquals(-0.125, half.m31, 1e-9);
        // The rotation goes from 0 to 1 rad about Y, so halfway the z axis has turned 0.5 rad.
        assertEquals(0.5, half.getAxes().getRow(2).angle(Vector3.Z_AXIS), 1e-9);
    }

    @Test
    public void trajectoryClampsAndInterpolates() {
        Trajectory trajectory = new Trajectory();
        // Starts from an empty list of key points.
        trajectory.keyPoints = new Vector();
        trajectory.add_keyPoint(0, new Vector3(0, 0, 0));
        trajectory.add_keyPoint(0, new Vector3(9, 9, 9));
        trajectory.add_keyPoint(100, new Vector3(1, 0, 0));
        trajectory.add_keyPoint(200, new Vector3(1, 2, 0));
        assertEquals(new Vector3(0, 0, 0), trajectory.get_position(-5));
        // Times at or before 0 return the first point added at time 0, (0, 0, 0).
        assertEquals(new Vector3(0, 0, 0), trajectory.get_position(0));
        assertEquals(new Vector3(1, 2, 0), trajectory.get_position(300));
        // At 50 the path runs from the later time-0 point (9, 9, 9) to (1, 0, 0) at 100. Halfway
        // this gives (5, 4.5, 4.5).
        assertTrue(new Vector3(5, 4.5, 4.5).epsilonEquals(trajectory.get_position(50), 1e-9));
        // At 150 the path is halfway from (1, 0, 0) to (1, 2, 0). Times after 200 clamp to the
        // last point, and the end time is 200.
        assertTrue(new Vector3(1, 1, 0).epsilonEquals(trajectory.get_position(150), 1e-9));
        assertEquals(200, trajectory.get_end_time());
    }

    @Test
    public void objFileSaveThenLoadKeepsTheFigure() throws Exception {
        Part figure = ObjFile.load(System.getProperty("user.dir") + "/data/teddy.obj");
        ((Part) figure.childrenParts.elementAt(1)).partVehicle.rotate(Vector3.X_AXIS, 0.4, null);
        String file = java.io.File.createTempFile("squirrel", ".obj").getPath();
        ObjFile.save(figure, file);
        Part loaded = ObjFile.load(file);
        Vector before = figure.get_descendent_parts();
        Vector after = loaded.get_descendent_parts();
        assertEquals(6, after.size());
        // Descendant parts are compared by index, so loading must give them in the same order with
        // the same child counts, poses, indices and vertex positions.
        for (int i = 0; i < before.size(); i++) {
            Part p = (Part) before.elementAt(i);
            Part q = (Part) after.elementAt(i);
            assertEquals(p.childrenParts.size(), q.childrenParts.size());
            assertPose(p.partVehicle.getTransformation(null), q.partVehicle.getTransformation(null));
            assertArrayEquals(p.partITA.getIndices(), q.partITA.getIndices());
            Vertex3d[] pv = p.partITA.getVertices();
            Vertex3d[] qv = q.partITA.getVertices();
            for (int j = 0; j < pv.length; j++) assertEquals(pv[j].position, qv[j].position);
        }
        // The second descendant's parentPart is the loaded root, so parent links are rebuilt and
        // not only the list.
        assertEquals(((Part) after.elementAt(1)).parentPart, loaded);
        String folder = new java.io.File(file).getParent();
        // Saving to a folder path fails, and ObjFile.save prints its error to System.out, where
        // Driver.out captures it.
        assertTrue(Driver.out(() -> ObjFile.save(figure, folder)).contains("Error in ObjFile.save()"));
    }

    @Test
    public void inverseKinematicsBringsTheHandleToItsGoal() {
        Transformable base = new Transformable();
        Transformable shoulder = new Transformable();
        shoulder.setParent(base);
        Transformable elbow = new Transformable();
        elbow.setParent(shoulder);
        elbow.setPosition(new Vector3(0, 1, 0), null);
        // The chain is shoulder at the base origin, elbow 1 above turned 0.5 rad about Z, and hand
        // 1 further along. The goal is offset by (0.1, −0.1, 0.05) from the hand.
        elbow.rotate(Vector3.Z_AXIS, 0.5, null);
        Transformable hand = new Transformable();
        hand.setParent(elbow);
        hand.setPosition(new Vector3(0, 1, 0), null);
        Vector3 goal = Vector3.add(hand.getPosition(base), new Vector3(0.1, -0.1, 0.05));
        InverseKinematics.adjust(goal, hand, base);
        assertTrue(Vector3.subtract(goal, hand.getPosition(base)).length() < 0.05);
        // with one turning joint J J^T is singular; its pseudo-inverse still turns the arm to the goal
        Transformable arm = new Transformable();
        arm.setParent(base);
        Transformable fist = new Transformable();
        fist.setParent(arm);
        fist.setPosition(new Vector3(0, 1, 0), null);
        // The fist starts at (0, 1, 0). Turning it 0.2 rad about Z brings it to (−sin 0.2, cos
        // 0.2, 0), so one joint can reach this goal exactly.
        Vector3 reach = new Vector3(-Math.sin(0.2), Math.cos(0.2), 0);
        InverseKinematics.adjust(reach, fist, base);
        assertTrue(Vector3.subtract(reach, fist.getPosition(base)).length() < 0.05);
    }

    @Test
    public void parallelFilterWarpsAroundItsLoop() {
        ParallelFilter filter = new ParallelFilter(new Transformable());
        Vector3 p = new Vector3(0.1, 0.3, 0.25);
        // warp returns a new point with y set to 0, and p itself is unchanged afterwards.
        assertTrue(new Vector3(-0.2, 0, -0.15).epsilonEquals(filter.warp(p), 1e-9));
        assertEquals(new Vector3(0.1, 0.3, 0.25), p);
        // The expected values below pin the mapping at three more points, including points with
        // negative x and z.
        assertTrue(new Vector3(0.2, 0, 0.1).epsilonEquals(filter.warp(new Vector3(-0.1, 0, -0.3)), 1e-9));
        assertTrue(new Vector3(0.2, 0, 0.2).epsilonEquals(filter.warp(new Vector3(0.05, 0, 0.2)), 1e-9));
        assertTrue(new Vector3(-0.2, 0, -0.1).epsilonEquals(filter.warp(new Vector3(-0.01, 0, -0.1)), 1e-9));
    }
}
