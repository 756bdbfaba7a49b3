// Stand-in for the triangle list of the edu.cmu.cs.stage3 scene-graph library, which no registry serves.
// Written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class IndexedTriangleArray extends VertexGeometry {
    int[] indices = new int[0];

    public void setIndices(int[] indices) { this.indices = indices; }

    public int[] getIndices() { return indices; }

    public int getTriangleCount() { return indices.length / 3; }

    /** Reads a count, then the indices as ints. */
    public static int[] loadIndices(InputStream is) throws IOException {
        DataInputStream in = new DataInputStream(is);
        int[] indices = new int[in.readInt()];
        for (int i = 0; i < indices.length; i++) indices[i] = in.readInt();
        return indices;
    }
}
