/*
 * Wraps a root Part and its Base, and saves and restores all part transformations as an array. It
 * also exports the root part's vehicle as XML and removes itself from Squirrel.models on delete.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.Transformable;
import edu.cmu.cs.stage3.alice.scenegraph.io.XML;
import edu.cmu.cs.stage3.math.Matrix44;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Model{
		
	Base base;
  Part rootPart;
	public Transformable temporary_parent_vehicle;
	
	/**
	 * Entries follow get_parts order, so set_parameters expects an array taken from the same
	 * model.
	 */
	public Matrix44[] get_parameters(){
		Vector parts = get_parts();
		Matrix44[] parameters = new Matrix44[parts.size()];
		for(int i = 0;i<parts.size(); i++){
			Part part = (Part)parts.elementAt(i);
			
			parameters[i] = part.partVehicle.getTransformation(null);
		}
			return parameters;
	}
	
	/**
	 * Links the root part back to this model and hangs its vehicle under the new base.
	 */
	Model(Part rootPart){
		this.rootPart = rootPart;
		rootPart.model = this;
		base = new Base(this);
		
		rootPart.partVehicle.setParent(base.baseVehicle);
	}
	
	public void set_parameters(Matrix44[] parameters){
		Vector parts = get_parts();
		for(int i = 0;i<parts.size(); i++){
			Part part = (Part)parts.elementAt(i);
			
			part.partVehicle.setTransformation(
				parameters[i]
				,null					
			);
		}
	}
	
	public void export_xml(String filename){
			FileOutputStream os;
			try {
				os = new FileOutputStream(filename);
				XML.store(rootPart.partVehicle, os);
				os.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}  
			
		}

	Vector get_parts(){
		return rootPart.get_descendent_parts();

	}
	
	/**
	 * Applies only the first entry, to the first part in get_parts order.
	 */
	public void set_parameters_one(Matrix44[] parameters){
		Vector parts = get_parts();
		for(int i = 0;i<1; i++){
			Part part = (Part)parts.elementAt(i);
			
			part.partVehicle.setTransformation(
				parameters[i]
				,null
			);
		}
	}
	

	public void delete(){
		rootPart.delete();		
		base.delete();
		rootPart = null;
		Squirrel.models.removeElement(this);
	}	
}
