/*
 * A node in a tree of mesh parts, each owning an Alice scene-graph chain of a Transformable
 * vehicle, a Visual, IndexedTriangleArray geometry and an Appearance. When a part is built with a
 * parent part, its vehicle is attached under the parent's vehicle, so scene-graph nesting follows
 * the Part tree and transforms combine. Listing, scaling and deletion recurse through
 * childrenParts, and get_model reaches the Model through the root part.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.Appearance;
import edu.cmu.cs.stage3.alice.scenegraph.Color;
import edu.cmu.cs.stage3.alice.scenegraph.Component;
import edu.cmu.cs.stage3.alice.scenegraph.Container;
import edu.cmu.cs.stage3.alice.scenegraph.FillingStyle;
import edu.cmu.cs.stage3.alice.scenegraph.IndexedTriangleArray;
import edu.cmu.cs.stage3.alice.scenegraph.ShadingStyle;
import edu.cmu.cs.stage3.alice.scenegraph.Transformable;
import edu.cmu.cs.stage3.alice.scenegraph.Vertex3d;
import edu.cmu.cs.stage3.alice.scenegraph.Visual;
import edu.cmu.cs.stage3.math.Matrix44;
import edu.cmu.cs.stage3.math.Vector3;

import java.util.Vector;

public class Part
{
  /**
   * Set by ObjFile.setIDs before saving, as the part's preorder number.
   */
  int id;
  public Transformable temporary_parent_vehicle;
  public Part temporary_parent;
  public DammyPart dammy;

  Part parentPart;
  Vector childrenParts=new Vector();
  Model model;// access to the Model object
  
  double part_size=1.2;//box size
  int part_data[][]=new int[][]{{-1, -1, 0},
				{-1,  1, 0},
				{ 1, -1, 0},
				{-1,  1, 0},
				{ 1,  1, 0},
				{ 1, -1, 0}};


  Transformable partVehicle;
  Visual partVisual;
  IndexedTriangleArray partITA;
  Appearance partAppearance;

  public Vector get_descendent_parts(){
    // Builds a preorder list: this part first, then each child's subtree in order.
    Vector result=new Vector();
    result.addElement(this);
    for (int i=0;i<childrenParts.size();i++)
      result=Util.connectVector(result, ((Part)childrenParts.elementAt(i)).get_descendent_parts());
    return result;
  }

  public void scale_main(double scale){
    // Scales vertex positions about the vehicle's local origin, then sets the array back so the
    // geometry takes the change.
    Vertex3d[] vertices=partITA.getVertices();
    for (int i=0;i<vertices.length;i++)
      vertices[i].position.scale(scale);
    partITA.setVertices(vertices);
  }

  public void disactivate(){
    partAppearance.setDiffuseColor(new Color(1.0, 1.0, 1.0));
    Squirrel.jaliceFrame.repaint();
  }

  Part(){
  }

//constructor
  Part(Container parent){
//default vehicle
    partVehicle=new Transformable();
    partVehicle.setParent(parent);
//default Visual
    partVisual=new Visual();
    partVisual.setParent(partVehicle);
//default ITA
    partITA=new IndexedTriangleArray();
    partVisual.setGeometry( partITA );
//default Appearance
    partAppearance=new Appearance();
    partVisual.setFrontFacingAppearance( partAppearance );
    partAppearance.setDiffuseColor(new Color(0.9921568627450981, 0.8431372549019608, 0.7686274509803922));
    partAppearance.setFillingStyle(FillingStyle.SOLID);
    partAppearance.setShadingStyle(ShadingStyle.SMOOTH);
  }


  public static Part reconstruct_from_jalice_component(Transformable vehicle)
  {
    // Wraps an existing vehicle as a Part without building new scene-graph objects. If the vehicle
    // has several Visual children, the last one is used; parentPart, the children and the id are
    // left unset.
    Part part=new Part();
    part.partVehicle=vehicle;
    Component[] children=vehicle.getChildren();
    for (int i=0;i<children.length;i++)
      if (children[i] instanceof Visual)
        part.partVisual= (Visual)children[i];
    part.partITA= (IndexedTriangleArray)part.partVisual.getGeometry();
    part.partAppearance=part.partVisual.getFrontFacingAppearance();
    return part;
  }

  Part(Matrix44 matrix,Vertex3d[] vertices,int[] indices, Part parentPart){
    // Builds the default chain with no scene-graph parent, then reattaches it under parentPart's
    // vehicle when one is given.
    this(null);
//matrix
    partVehicle.setTransformation( matrix, null );
//vertices
    partITA.setVertices(vertices);
//indices
    partITA.setIndices(indices);
//parent
    if (parentPart!=null)
        partVehicle.setParent(parentPart.partVehicle );
    this.parentPart=parentPart;

  }

  public Part getRootPart(){
    if (parentPart==null)
      return this;
    else return parentPart.getRootPart();
  }

  public void activate(){
    // Highlights the part with a red tint; disactivate sets white rather than the skin colour from
    // the constructor.
    partAppearance.setDiffuseColor(new Color(1.0, 0.47058823529411764, 0.47058823529411764));
    Squirrel.jaliceFrame.repaint();
  }


  public Part getParentPart(){
    return parentPart;
  }

  public void delete(){
    if (partVehicle!=null)
      partVehicle.setParent( null );
    if (parentPart!=null)
      parentPart.childrenParts.removeElement(this);
    // Iterates over a copy because each child's delete removes that child from this part's
    // childrenParts.
    Vector _childrenParts=Util.duplicateVector(childrenParts);
    for (int i=0;i<_childrenParts.size();i++)
      ((Part)_childrenParts.elementAt(i)).delete();
  }

  public Model get_model(){
    // Only the root part's model field is read.
    return getRootPart().model;
  }

  public void scale(double scale){
    // Scales the offset from the parent along with the mesh, so a child stays attached at the same
    // relative spot; each child repeats this in its own frame.
    Vector3 pos=partVehicle.getPosition(null);
    pos.multiply(scale);
    partVehicle.setPosition(pos, null);
    scale_main(scale);
    for (int i=0;i<childrenParts.size();i++)
      ((Part)childrenParts.elementAt(i)).scale(scale);
  }

}
