/*
 * An AWT menu bar for Squirrel whose items all report to this bar. The bar dispatches on each
 * item's label to Squirrel methods or to static flags in SpatialKeyframing and Locomotion.
 */
package squirrel;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MyMenuBar extends MenuBar implements ActionListener
{
	Squirrel target;
	
	MyMenuBar( Squirrel target ) {
		this.target = target;
		// This must be set before any MyMenuItem is built, because each item registers the static
		// myMenuBar as its listener rather than its menuBar argument.
		myMenuBar = this;		
		
		Menu fileMenu = new Menu();
		fileMenu.setLabel("File");
		fileMenu.add(new MyMenuItem(this, "open"));
		fileMenu.add(new MyMenuItem(this, "importASG"));
		fileMenu.add(new MyMenuItem(this, "exit"));
		add(fileMenu);
		
		Menu keyMenu = new Menu();
		keyMenu.setLabel("Keys");
		keyMenu.add(new MyMenuItem(this, "load"));
		keyMenu.add(new MyMenuItem(this, "save"));
		add(keyMenu);

		Menu modeMenu = new Menu();
		modeMenu.setLabel("Mode");
		modeMenu.add(new MyMenuItem(this, "spatial keyframing"));
		modeMenu.add(new MyMenuItem(this, "recording"));
		add(modeMenu);
		
		movieMenu = new Menu();
		movieMenu.setLabel("Movie");
		movieMenu.add(new MyMenuItem(this, "create_movie"));
	}
	Menu movieMenu = new Menu();
	static MyMenuBar myMenuBar;
		
	static class MyMenuItem extends MenuItem{
		MyMenuBar menuBar;
		MyMenuItem(MyMenuBar menuBar, String label){
			this.menuBar = menuBar;
			setLabel(label);
			addActionListener(myMenuBar);
		}
	}
	
	/**
	 * Matching uses the exact label text, so renaming a menu item needs the same change here;
	 * labels with no branch are ignored.
	 */
	public void actionPerformed(ActionEvent e)  {
		if(e.getSource() instanceof MyMenuItem){
			String label = ((MyMenuItem)e.getSource()).getLabel();
			if(label.equals("init")) {
				target.init();
			}else if(label.equals("open")) {
				target.load();
			}else if(label.equals("store")) {
				target.save();
			}else if(label.equals("exportXML")) {
				target.exportXML();
			}else if(label.equals("importASG")) {
				target.importASG();
			}else if(label.equals("load")) {
				target.load_keys();

			}else if(label.equals("save")) {
				target.save_keys();
			}else if(label.equals("r")) {
				target.set_option(label);
			}else if(label.equals("r3")) {
				target.set_option(label);
			}else if(label.equals("axis")) {
				SpatialKeyframing.USE_QUATERNION = false;
			}else if(label.equals("quaternion")) {
				SpatialKeyframing.USE_QUATERNION = true;
			}else if(label.equals("filter")) {
				target.set_filter();
			}else if(label.equals("exit")) {
				System.exit(0);
			}else if(label.equals("character") || 
					label.equals("spatial keyframing") || 
					label.equals("temporal keyframing") || 
					label.equals("recording") ) {
				// All four mode labels go through switch_mode, with the label passed as the mode
				// name.
				target.switch_mode(label);			
			}else if(label.equals("create_movie")){
				// Acts only when the current event handler is a TrajectoryEventHandler.
				if(target.eventHandler instanceof TrajectoryEventHandler){				
					((TrajectoryEventHandler)(target.eventHandler)).create_movie();
				}
			
			}else if(label.equals("moving")){
				// Toggles whether slide_ground moves the base instead of the ground, then also
				// runs create_movie when the handler is a TrajectoryEventHandler.
				Locomotion.MOVING_ENABLED = !Locomotion.MOVING_ENABLED;

				if(target.eventHandler instanceof TrajectoryEventHandler){				
					((TrajectoryEventHandler)(target.eventHandler)).create_movie();
				}

			}else if(label.equals("show anchor")){
				Locomotion.show_anchor();
			}
		}
	}	
}
