// Stand-in for the vertex list of the edu.cmu.cs.stage3 scene-graph library, which no registry serves.
// Written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class VertexGeometry {
    Vertex3d[] vertices = new Vertex3d[0];

    public void setVertices(Vertex3d[] vertices) { this.vertices = vertices; }

    public Vertex3d[] getVertices() { return vertices; }

    public int getVertexCount() { return vertices.length; }

    /** Reads a count, then each vertex's position and normal as doubles. */
    public static Vertex3d[] loadVertices(InputStream is) throws IOException {
        DataInputStream in = new DataInputStream(is);
        Vertex3d[] vertices = new Vertex3d[in.readInt()];
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] = new Vertex3d(0);
            vertices[i].position.set(in.readDouble(), in.readDouble(), in.readDouble());
            vertices[i].normal.set(in.readDouble(), in.readDouble(), in.readDouble());
        }
        return vertices;
    }
}
