/*
 * Saves and loads a tree of Part meshes as one text file in an OBJ-like form, and rebuilds vertex
 * normals on load. save numbers the parts in preorder with setIDs. save_part then walks the tree
 * in that same preorder, and save_part_main writes each part as '#' header lines, 'v' lines and
 * 'f' lines. Face indices are global and start at 1, so a running vertex count is threaded through
 * both the writers and the readers. load reads the blocks back in the same preorder, creating one
 * child per listed child id, and recomputes normals because they are not written.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.Vertex3d;
import edu.cmu.cs.stage3.math.Vector3;

import java.util.Vector;

import javax.vecmath.Point3d;

public class ObjFile
{
  /**
   * Gives part and its descendants consecutive ids in preorder and returns the next unused id; a
   * root with two leaf children gets 0, 1 and 2, and the call returns 3.
   */
  public static int setIDs(Part part,int id)
  {
    part.id=id++;
    for (int i=0;i<part.childrenParts.size();i++)  id=setIDs((Part)part.childrenParts.elementAt(i), id);
    return id;
  }

  public static int save_part_main(Part part, java.io.PrintWriter pw, int vertex_count)
  {
    // The header order here must match the reads in load_sub: id, children, transformable,
    // vertices, triangles.
    pw.println("# id "+part.id);

    String childrenIDs="";
    for (int i=0;i<part.childrenParts.size();i++)
      childrenIDs+=" "+((Part)part.childrenParts.elementAt(i)).id;
    pw.println("# children"+childrenIDs);
        
    edu.cmu.cs.stage3.math.Matrix44 matrix=part.partVehicle.getTransformation(null);
    String matrixString="";
    // Writes sixteen values row by row with getItem(i,j); load_sub refills the matrix with setItem
    // in the same order.
    for (int i=0;i<4;i++)
      for (int j=0;j<4;j++)
        matrixString+=" "+matrix.getItem(i,j);
    pw.println("# transformable"+matrixString);

    pw.println("# vertices "+part.partITA.getVertexCount());
    pw.println("# triangles "+part.partITA.getTriangleCount());

    edu.cmu.cs.stage3.alice.scenegraph.Vertex3d vertices[]=part.partITA.getVertices();
    for (int i=0;i<vertices.length;i++){
      Point3d v=vertices[i].position;
      pw.println("v "+v.x+" "+v.y+" "+v.z);
    }

    int indices[]=part.partITA.getIndices();
    for (int i=0;i<indices.length;i+=3){
      // Local indices are shifted by the count of vertices written before this part. The first
      // part starts at 1, so its index 0 becomes 1; after a first part of 10 vertices, the next
      // part's offset is 11.
      int v0=indices[i+0]+vertex_count;
      int v1=indices[i+1]+vertex_count;
      int v2=indices[i+2]+vertex_count;
      pw.println("f "+v0+" "+v1+" "+v2);
    }

    // These two marker lines carry no data, and load_sub reads and discards them.
    pw.println("#"+"seam");
    pw.println("#"+"sharp");
    
    // This is the offset the next part in preorder will use.
    return vertex_count+vertices.length;
  }

  public static Part load(String filename){
    java.io.BufferedReader r;
    Part part=null;
    try{
      java.io.FileInputStream fis=new java.io.FileInputStream(filename);
      r=new java.io.BufferedReader(new java.io.InputStreamReader(fis));
      // A one-element array lets the recursive calls share and advance one counter; it starts at 1
      // to undo the offsets save wrote.
      int vertex_count[]=new int[]{1};
      part=load_sub(r, null, vertex_count);
      r.close();
    }catch (java.io.IOException e){System.out.println("Error in ObjFile.load()");}
    return part;
  }

  public static Part load_sub(java.io.BufferedReader r, Part parentPart, int vertex_count[])
  {
    java.util.StringTokenizer st;
    try{
      // Each header line is '#', a keyword, then values, so the first two tokens are skipped.
      st=new java.util.StringTokenizer(r.readLine());
      st.nextToken();
      st.nextToken();
      // the id is parsed but not used
      new Integer(st.nextToken()).intValue();
      
      st=new java.util.StringTokenizer(r.readLine());
      st.nextToken();
      st.nextToken();
      // Only the number of child ids matters, because that many child blocks are read next,
      // recursively.
      Vector children=new Vector();
      while (st.hasMoreTokens()) children.addElement(new Integer(st.nextToken()));
      
      st=new java.util.StringTokenizer(r.readLine());
      st.nextToken();
      st.nextToken();
      edu.cmu.cs.stage3.math.Matrix44 matrix=new edu.cmu.cs.stage3.math.Matrix44();
      for (int i=0;i<4;i++)
	for (int j=0;j<4;j++)
	  matrix.setItem(i, j, new Double(st.nextToken()).doubleValue());
      
      st=new java.util.StringTokenizer(r.readLine());
      st.nextToken();
      st.nextToken();
      int n_vertices=new Integer(st.nextToken()).intValue();
      st=new java.util.StringTokenizer(r.readLine());
      st.nextToken();
      st.nextToken();
      int n_triangles=new Integer(st.nextToken()).intValue();
      
      Vertex3d[] vertices=new Vertex3d[n_vertices];
      for (int i=0;i<n_vertices;i++){
	st=new java.util.StringTokenizer(r.readLine());
	st.nextToken();
	Vector3 v=new Vector3();
	v.x=new Double(st.nextToken()).doubleValue();
	v.y=new Double(st.nextToken()).doubleValue();
	v.z=new Double(st.nextToken()).doubleValue();
	vertices[i]=Util.getVertex3d(v, new Vector3());
      }
      
      int[] indices=new int[n_triangles*3];
      for (int i=0;i<n_triangles;i++){
	st=new java.util.StringTokenizer(r.readLine());
	st.nextToken();
	// Subtracting the current offset turns global 1-based indices back into indices into this
	// part's own vertex array.
	indices[i*3+0]=new Integer(st.nextToken()).intValue()-vertex_count[0];
	indices[i*3+1]=new Integer(st.nextToken()).intValue()-vertex_count[0];
	indices[i*3+2]=new Integer(st.nextToken()).intValue()-vertex_count[0];
      }
      // Skips the seam and sharp marker lines.
      r.readLine();
      r.readLine();

      set_vertex_normals(vertices, indices);

      Part part=new Part(matrix, vertices, indices, parentPart);

      // The offset grows after this part's faces are read but before its children, matching the
      // preorder in which save_part writes them.
      vertex_count[0]+=n_vertices;
      for (int i=0;i<children.size();i++)
	part.childrenParts.addElement(load_sub(r, part, vertex_count));

      return part;
    } catch (java.io.IOException e){ System.out.println("Error in ObjFile.load()");}
    // This line is reached only after an IOException.
    return null;
  }

  public static void save(Part part,String filename)
  {
    try{
      java.io.FileOutputStream fos=new java.io.FileOutputStream(filename);
      java.io.BufferedOutputStream bos=new java.io.BufferedOutputStream(fos);
      java.io.PrintWriter pw=new java.io.PrintWriter(bos);
      System.out.println("save");

      // Ids must be assigned before writing, since each block lists its children's ids.
      setIDs(part,0);

      // This is the same starting offset that load uses.
      int vertex_count=1;
      save_part(part, pw, vertex_count);
      pw.flush();
      pw.close();
      // PrintWriter keeps write errors to itself, so they are asked for here.
      if (pw.checkError()) throw new java.io.IOException("write error");
    } catch (Exception e){System.out.println("Error in ObjFile.save() "+e);}
  }

  public static void set_vertex_normals(Vertex3d[] vertices, int[] indices)
  {
    // Each vertex normal is the normalized sum of the cross products of its adjacent faces. A
    // cross product's length is twice the triangle's area, so larger faces weigh more. For the
    // face (0,0,0),(1,0,0),(0,1,0), (0,0,1) is added to each of its three vertices.
    int n_faces=indices.length/3;
    int n_vertices=vertices.length;
    edu.cmu.cs.stage3.math.Vector3[] vertex_normals=new edu.cmu.cs.stage3.math.Vector3[n_vertices];
    for (int i=0;i<n_vertices;i++) vertex_normals[i]=new Vector3();
    for (int i=0;i<n_faces;i++){
      Vector3 v0=Util.Point3dtoVector3(vertices[indices[i*3+0]].position);
      Vector3 v1=Util.Point3dtoVector3(vertices[indices[i*3+1]].position);
      Vector3 v2=Util.Point3dtoVector3(vertices[indices[i*3+2]].position);
      Vector3 normal=Vector3.crossProduct(Vector3.subtract(v1, v0), Vector3.subtract(v2, v0));
      vertex_normals[indices[i*3+0]].add(normal);
      vertex_normals[indices[i*3+1]].add(normal);
      vertex_normals[indices[i*3+2]].add(normal);
    }
    for (int i=0;i<n_vertices;i++)
      vertices[i].normal.set(Util.Vector3toVector3d(Vector3.normalizeV(vertex_normals[i])));
  }

  /**
   * Writes part and then its children depth first. It returns the vertex count after the whole
   * subtree, so siblings continue the numbering.
   */
  public static int save_part(Part part, java.io.PrintWriter pw, int vertex_count)
  {
    vertex_count=save_part_main(part, pw, vertex_count);
    for (int i=0;i<part.childrenParts.size();i++)
      vertex_count=save_part((Part)part.childrenParts.elementAt(i), pw, vertex_count);
    return vertex_count;
  }


}//class ObjFile
