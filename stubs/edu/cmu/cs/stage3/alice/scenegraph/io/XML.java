// Stand-in for the XML reader and writer of the edu.cmu.cs.stage3 scene-graph library, which no
// registry serves. Its format, written from the callers' needs:
//   <transformable matrix="16 numbers, row by row">   the local transformation
//     <visual color="r g b a" vertices="x y z nx ny nz ..." indices="a b c ..."/>
//     <transformable ...> ... </transformable>          each child, in order
//   </transformable>
package edu.cmu.cs.stage3.alice.scenegraph.io;

import edu.cmu.cs.stage3.alice.scenegraph.Appearance;
import edu.cmu.cs.stage3.alice.scenegraph.Color;
import edu.cmu.cs.stage3.alice.scenegraph.Component;
import edu.cmu.cs.stage3.alice.scenegraph.Container;
import edu.cmu.cs.stage3.alice.scenegraph.IndexedTriangleArray;
import edu.cmu.cs.stage3.alice.scenegraph.Transformable;
import edu.cmu.cs.stage3.alice.scenegraph.Vertex3d;
import edu.cmu.cs.stage3.alice.scenegraph.Visual;
import edu.cmu.cs.stage3.math.Matrix44;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XML {
    /** Writes the tree under a Transformable; the stream is flushed, not closed. */
    public static void store(Component component, OutputStream os) {
        PrintWriter pw = new PrintWriter(os);
        pw.println("<?xml version=\"1.0\"?>");
        store(component, pw, "");
        pw.flush();
    }

    static void store(Component component, PrintWriter pw, String indent) {
        if (component instanceof Transformable) {
            Matrix44 m = ((Transformable) component).getTransformation(null);
            StringBuffer matrix = new StringBuffer();
            for (int i = 0; i < 4; i++)
                for (int j = 0; j < 4; j++) matrix.append(i + j == 0 ? "" : " ").append(m.getElement(i, j));
            pw.println(indent + "<transformable matrix=\"" + matrix + "\">");
            Component[] children = ((Container) component).getChildren();
            for (int i = 0; i < children.length; i++) store(children[i], pw, indent + "  ");
            pw.println(indent + "</transformable>");
        } else if (component instanceof Visual && ((Visual) component).getGeometry() instanceof IndexedTriangleArray) {
            Visual visual = (Visual) component;
            IndexedTriangleArray ita = (IndexedTriangleArray) visual.getGeometry();
            Color c = visual.getFrontFacingAppearance().getDiffuseColor();
            StringBuffer vertices = new StringBuffer();
            Vertex3d[] v = ita.getVertices();
            for (int i = 0; i < v.length; i++)
                vertices.append(i == 0 ? "" : " ").append(v[i].position.x + " " + v[i].position.y + " " + v[i].position.z
                    + " " + v[i].normal.x + " " + v[i].normal.y + " " + v[i].normal.z);
            StringBuffer indices = new StringBuffer();
            int[] n = ita.getIndices();
            for (int i = 0; i < n.length; i++) indices.append(i == 0 ? "" : " ").append(n[i]);
            pw.println(indent + "<visual color=\"" + c.red + " " + c.green + " " + c.blue + " " + c.alpha
                + "\" vertices=\"" + vertices + "\" indices=\"" + indices + "\"/>");
        }
    }

    /** Reads what store wrote and returns the root Transformable. */
    public static Component load(InputStream is) throws IOException {
        try {
            return load(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement(), null);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e.toString());
        }
    }

    static Component load(Element e, Container parent) {
        double[] numbers;
        if (e.getTagName().equals("transformable")) {
            Transformable t = new Transformable();
            t.setParent(parent);
            numbers = numbers(e.getAttribute("matrix"));
            Matrix44 m = new Matrix44();
            for (int i = 0; i < 16; i++) m.setElement(i / 4, i % 4, numbers[i]);
            t.setTransformation(m, null);
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element) load((Element) n, t);
            return t;
        }
        Visual visual = new Visual();
        visual.setParent(parent);
        numbers = numbers(e.getAttribute("color"));
        Appearance appearance = new Appearance();
        appearance.setDiffuseColor(new Color(numbers[0], numbers[1], numbers[2], numbers[3]));
        visual.setFrontFacingAppearance(appearance);
        numbers = numbers(e.getAttribute("vertices"));
        Vertex3d[] vertices = new Vertex3d[numbers.length / 6];
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] = new Vertex3d(0);
            vertices[i].position.set(numbers[i * 6], numbers[i * 6 + 1], numbers[i * 6 + 2]);
            vertices[i].normal.set(numbers[i * 6 + 3], numbers[i * 6 + 4], numbers[i * 6 + 5]);
        }
        numbers = numbers(e.getAttribute("indices"));
        int[] indices = new int[numbers.length];
        for (int i = 0; i < indices.length; i++) indices[i] = (int) numbers[i];
        IndexedTriangleArray ita = new IndexedTriangleArray();
        ita.setVertices(vertices);
        ita.setIndices(indices);
        visual.setGeometry(ita);
        return visual;
    }

    static double[] numbers(String s) {
        StringTokenizer st = new StringTokenizer(s);
        double[] result = new double[st.countTokens()];
        for (int i = 0; i < result.length; i++) result[i] = Double.parseDouble(st.nextToken());
        return result;
    }
}
