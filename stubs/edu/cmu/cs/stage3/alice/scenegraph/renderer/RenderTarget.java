// Stand-in for the render target of the edu.cmu.cs.stage3 scene-graph renderer, which no registry
// serves: a plain Java2D renderer written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph.renderer;

import edu.cmu.cs.stage3.alice.scenegraph.Background;
import edu.cmu.cs.stage3.alice.scenegraph.Camera;
import edu.cmu.cs.stage3.alice.scenegraph.Color;
import edu.cmu.cs.stage3.alice.scenegraph.Component;
import edu.cmu.cs.stage3.alice.scenegraph.Container;
import edu.cmu.cs.stage3.alice.scenegraph.IndexedTriangleArray;
import edu.cmu.cs.stage3.alice.scenegraph.ReferenceFrame;
import edu.cmu.cs.stage3.alice.scenegraph.Scene;
import edu.cmu.cs.stage3.alice.scenegraph.Vertex3d;
import edu.cmu.cs.stage3.alice.scenegraph.Visual;
import edu.cmu.cs.stage3.math.Matrix44;
import edu.cmu.cs.stage3.math.Vector3;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * Draws the scene its camera hangs in: the background colour, then each visual's triangles in
 * their diffuse colour, flat-shaded by the face's angle to the view, far to near (by each
 * triangle's farthest corner, so the large ground tiles go first). The camera looks
 * along its frame's +z with +y up and +x to the right; the picture is 2 * half-height high at
 * the near distance NEAR, its width following the aspect.
 */
public abstract class RenderTarget {
    static final double NEAR = 0.1;

    Renderer renderer;
    Camera camera;
    BufferedImage image;

    RenderTarget(Renderer renderer) { this.renderer = renderer; }

    abstract int getWidth();

    abstract int getHeight();

    public void addCamera(Camera camera) { this.camera = camera; }

    public Renderer getRenderer() { return renderer; }

    public Graphics getOffscreenGraphics() { return image.getGraphics(); }

    public Image getOffscreenImage() { return image; }

    /** Pixels per unit of x / z. */
    double focal() { return NEAR * getHeight() / 2 / camera.getHalfHeight(); }

    /** Pixel x, y and a depth of a camera-space point. */
    public Vector3 transformFromCameraToViewport(Vector3 p, Camera camera) {
        double f = focal();
        return new Vector3(getWidth() / 2.0 + f * p.x / p.z, getHeight() / 2.0 - f * p.y / p.z, 1 - NEAR / p.z);
    }

    /** The camera-space point at that depth on the ray through pixel x, y. */
    public Vector3 transformFromViewportToCamera(Vector3 v, Camera camera) {
        double f = focal();
        double z = NEAR / (1 - v.z);
        return new Vector3((v.x - getWidth() / 2.0) * z / f, (getHeight() / 2.0 - v.y) * z / f, z);
    }

    /** A visual's triangles, with its vertices in camera space. */
    static class Shape {
        Visual visual;
        Matrix44 toCamera;
        Vector3[] points;
        int[] indices;
    }

    /** The root of the tree the camera hangs in. */
    Container root() {
        Container root = camera.getParent();
        while (root.getParent() != null) root = root.getParent();
        return root;
    }

    Vector shapes() {
        Vector shapes = new Vector();
        Matrix44 fromScene = ((ReferenceFrame) camera.getParent()).getAbsoluteTransformation();
        fromScene.invert();
        collect(root(), fromScene, shapes);
        return shapes;
    }

    void collect(Component component, Matrix44 fromScene, Vector shapes) {
        if (component instanceof Container) {
            Component[] children = ((Container) component).getChildren();
            for (int i = 0; i < children.length; i++) collect(children[i], fromScene, shapes);
        }
        if (!(component instanceof Visual)) return;
        Visual visual = (Visual) component;
        if (!(visual.getGeometry() instanceof IndexedTriangleArray) || visual.getFrontFacingAppearance() == null
            || !(visual.getParent() instanceof ReferenceFrame)) return;
        Shape shape = new Shape();
        shape.visual = visual;
        shape.toCamera = ((ReferenceFrame) visual.getParent()).getAbsoluteTransformation();
        shape.toCamera.mul(fromScene);
        IndexedTriangleArray ita = (IndexedTriangleArray) visual.getGeometry();
        Vertex3d[] vertices = ita.getVertices();
        shape.indices = ita.getIndices();
        shape.points = new Vector3[vertices.length];
        for (int i = 0; i < vertices.length; i++)
            shape.points[i] = transform(new Vector3(vertices[i].position), shape.toCamera);
        shapes.addElement(shape);
    }

    static Vector3 transform(Vector3 p, Matrix44 m) {
        return new Vector3(p.x * m.m00 + p.y * m.m10 + p.z * m.m20 + m.m30,
                           p.x * m.m01 + p.y * m.m11 + p.z * m.m21 + m.m31,
                           p.x * m.m02 + p.y * m.m12 + p.z * m.m22 + m.m32);
    }

    /** Draws the scene into a new image of this target's size. */
    public void clearAndRenderOffscreen() {
        image = new BufferedImage(Math.max(getWidth(), 1), Math.max(getHeight(), 1), BufferedImage.TYPE_INT_RGB);
        if (camera == null || camera.getParent() == null) return;
        Graphics g = image.getGraphics();
        Background background = root() instanceof Scene ? ((Scene) root()).getBackground() : null;
        g.setColor(background == null ? java.awt.Color.black : awt(background.getColor(), 1));
        g.fillRect(0, 0, getWidth(), getHeight());

        Vector faces = new Vector();
        Vector shapes = shapes();
        for (int s = 0; s < shapes.size(); s++) {
            Shape shape = (Shape) shapes.elementAt(s);
            Color color = shape.visual.getFrontFacingAppearance().getDiffuseColor();
            for (int t = 0; t + 2 < shape.indices.length; t += 3) {
                Vector3 a = shape.points[shape.indices[t]];
                Vector3 b = shape.points[shape.indices[t + 1]];
                Vector3 c = shape.points[shape.indices[t + 2]];
                if (a.z < NEAR || b.z < NEAR || c.z < NEAR) continue;
                Vector3 center = Vector3.multiply(Vector3.add(Vector3.add(a, b), c), 1 / 3.0);
                Vector3 normal = Vector3.crossProduct(Vector3.subtract(b, a), Vector3.subtract(c, a));
                double cos = Math.abs(Vector3.dotProduct(normal, center)) / (normal.length() * center.length());
                Object[] face = { new Double(Math.max(a.z, Math.max(b.z, c.z))), awt(color, Double.isNaN(cos) ? 1 : 0.35 + 0.65 * cos), a, b, c };
                faces.addElement(face);
            }
        }
        Object[] sorted = faces.toArray();
        Arrays.sort(sorted, new Comparator() {
            public int compare(Object o0, Object o1) {
                return Double.compare(((Double) ((Object[]) o1)[0]).doubleValue(), ((Double) ((Object[]) o0)[0]).doubleValue());
            }
        });
        int[] xs = new int[3];
        int[] ys = new int[3];
        for (int i = 0; i < sorted.length; i++) {
            Object[] face = (Object[]) sorted[i];
            for (int k = 0; k < 3; k++) {
                Vector3 v = transformFromCameraToViewport((Vector3) face[2 + k], camera);
                xs[k] = (int) Math.round(v.x);
                ys[k] = (int) Math.round(v.y);
            }
            g.setColor((java.awt.Color) face[1]);
            g.fillPolygon(xs, ys, 3);
            g.drawPolygon(xs, ys, 3);
        }
        g.dispose();
    }

    static java.awt.Color awt(Color c, double shade) {
        return new java.awt.Color(channel(c.red * shade), channel(c.green * shade), channel(c.blue * shade), channel(c.alpha));
    }

    static int channel(double v) { return (int) Math.round(255 * Math.max(0, Math.min(1, v))); }

    /**
     * The visuals whose triangles the ray through pixel x, y hits, nearest first, each once; the
     * two flags are accepted and all hits are given.
     */
    public PickInfo pick(int x, int y, boolean subElementRequired, boolean onlyFrontMostRequired) {
        Vector3 ray = transformFromViewportToCamera(new Vector3(x, y, 0), camera);
        Vector shapes = shapes();
        Vector hits = new Vector();
        for (int s = 0; s < shapes.size(); s++) {
            Shape shape = (Shape) shapes.elementAt(s);
            double nearest = Double.MAX_VALUE;
            int triangle = -1;
            for (int t = 0; t + 2 < shape.indices.length; t += 3) {
                double d = intersect(ray, shape.points[shape.indices[t]], shape.points[shape.indices[t + 1]],
                                     shape.points[shape.indices[t + 2]]);
                if (d > 0 && d < nearest) {
                    nearest = d;
                    triangle = t / 3;
                }
            }
            if (triangle < 0) continue;
            Matrix44 fromCamera = new Matrix44(shape.toCamera);
            fromCamera.invert();
            Object[] hit = { new Double(nearest), shape.visual, transform(Vector3.multiply(ray, nearest), fromCamera),
                             new Integer(triangle) };
            hits.addElement(hit);
        }
        Object[] sorted = hits.toArray();
        Arrays.sort(sorted, new Comparator() {
            public int compare(Object o0, Object o1) {
                return Double.compare(((Double) ((Object[]) o0)[0]).doubleValue(), ((Double) ((Object[]) o1)[0]).doubleValue());
            }
        });
        Visual[] visuals = new Visual[sorted.length];
        Vector3[] positions = new Vector3[sorted.length];
        int[] triangles = new int[sorted.length];
        for (int i = 0; i < sorted.length; i++) {
            Object[] hit = (Object[]) sorted[i];
            visuals[i] = (Visual) hit[1];
            positions[i] = (Vector3) hit[2];
            triangles[i] = ((Integer) hit[3]).intValue();
        }
        return new PickInfo(visuals, positions, triangles);
    }

    /** The multiple of the ray from the camera's origin at which it meets triangle a b c, or -1. */
    static double intersect(Vector3 ray, Vector3 a, Vector3 b, Vector3 c) {
        Vector3 e1 = Vector3.subtract(b, a);
        Vector3 e2 = Vector3.subtract(c, a);
        Vector3 p = Vector3.crossProduct(ray, e2);
        double det = Vector3.dotProduct(e1, p);
        if (Math.abs(det) < 1e-12) return -1;
        Vector3 s = Vector3.multiply(a, -1);
        double u = Vector3.dotProduct(s, p) / det;
        if (u < 0 || u > 1) return -1;
        Vector3 q = Vector3.crossProduct(s, e1);
        double v = Vector3.dotProduct(ray, q) / det;
        if (v < 0 || u + v > 1) return -1;
        return Vector3.dotProduct(e2, q) / det;
    }
}
