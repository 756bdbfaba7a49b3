/*
 * A plane given by a base point and a normal in a reference frame, used to turn a screen point
 * into a 3D point by intersecting the view ray with the plane. project uses a parallel ray for an
 * orthographic camera and a ray from the camera position otherwise. project_coords then expresses
 * the hit point in the plane's own 2D axes.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.OrthographicCamera;
import edu.cmu.cs.stage3.alice.scenegraph.ReferenceFrame;
import edu.cmu.cs.stage3.math.Vector3;

import java.awt.Point;

public class Plane
{
  Vector3 base;
  Vector3 normal;
  ReferenceFrame reference;
  
  // for project_coords (for sketch painting)
  Vector3 x_axis; // local coordinate
  Vector3 y_axis;

  public Vector3 project_coords(Point p){
    // Needs x_axis and y_axis, which only the four-argument constructor sets. x and y are dot
    // products with the offset from base, so they are true lengths only when the axes are unit
    // vectors.
    Vector3 pos=project(p);
    pos=Vector3.subtract(pos, base);
    double x=Vector3.dotProduct(x_axis, pos);
    double y=Vector3.dotProduct(y_axis, pos);
    return new Vector3(x, y, 0.0);
  }

  Plane(Vector3 base, Vector3 normal)
  {
    this.base=base;
    this.normal=normal;
    reference=null;
  }
 
  Plane(Vector3 base, Vector3 normal, ReferenceFrame reference)
  {
    this.base=base;
    this.normal=normal;
    this.reference=reference;
  }

  Plane(Vector3 base, Vector3 normal, Vector3 up_vec, ReferenceFrame reference)
  {
    this.base=base;
    this.normal=normal;
    this.reference=reference;

    // x_axis = up × normal lies in the plane and is perpendicular to up_vec.
    x_axis=Vector3.crossProduct(up_vec, normal);
    y_axis=up_vec;
  }
  
  public Vector3 project(Point p)
  {
    if (Squirrel.jaliceFrame.camera instanceof OrthographicCamera)
      return project_parallel(p);
    else{
      Vector3 cameraPt=Squirrel.jaliceFrame.cameraVehicle.getPosition(reference);
      Vector3 screenPt=Squirrel.jaliceFrame.screen_coords_to_local_coords(p, reference);

      Vector3 cameraToBase=Vector3.subtract(base, cameraPt);
      Vector3 cameraToScreen=Vector3.subtract(screenPt, cameraPt);

      // The ray camera + t·(screen − camera) meets the plane where (point − base)·normal = 0,
      // which gives this t; a ray parallel to the plane makes the denominator zero.
      double t=Vector3.dotProduct(cameraToBase, normal)/Vector3.dotProduct(cameraToScreen, normal);
      Vector3 result=Vector3.add(cameraPt, Vector3.multiply(cameraToScreen, t));
      return result;
    }
  }
  public Vector3 project_parallel(Point p)
  {
    Vector3 cameraDirection=Squirrel.jaliceFrame.getCameraDirection(reference);
    Vector3 screenPt=Squirrel.jaliceFrame.screen_coords_to_local_coords(p, reference);

    Vector3 screenToBase=Vector3.subtract(base, screenPt);

    // The same solve as the perspective case, but the ray starts at the screen point and runs
    // along the camera direction.
    double t=Vector3.dotProduct(screenToBase, normal)/Vector3.dotProduct(cameraDirection, normal);
    Vector3 result=Vector3.add(screenPt, Vector3.multiply(cameraDirection, t));
    return result;
  }


}
