package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.Component;
import edu.cmu.cs.stage3.alice.scenegraph.Transformable;

public class AsgImport {
    //returns a part tree containing the recursively imported parts from a jAlice transformable vehicle
    public static Part create_part_tree(Part parentPart, Transformable vehicle){
        Part part = Part.reconstruct_from_jalice_component(vehicle);
        part.parentPart = parentPart;
        // Only Transformable children recurse, so visuals and other components never become parts.
        Component[] children = vehicle.getChildren();
        for(int i = 0; i < children.length; i++){
            if(children[i] instanceof Transformable){
                    part.childrenParts.addElement(create_part_tree(part, (Transformable) children[i]));
            }
        }
        return part;
    }   
}
