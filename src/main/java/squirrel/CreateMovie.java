/*
 * Small AWT window that renders the current trajectory into a numbered series of PNG frames. GO
 * calls create_movie, which reads frame rate, size, background colour and file prefix from the
 * fields, turns off automatic rendering and hides the key balls, cursor and model base. For each
 * frame it then moves the cursor along the trajectory, updates the pose, renders offscreen and
 * writes the image. The finally block restores visibility and automatic rendering even if a step
 * throws. create_movie depends on Squirrel.squirrel and Squirrel.jaliceFrame being set beforehand.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.Color;
import edu.cmu.cs.stage3.alice.scenegraph.renderer.OffscreenRenderTarget;

import java.awt.Button;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

////// CreateMovie //////
public class CreateMovie extends Frame {
    /**
     * Background colour as three comma-separated integers from 0 to 255, parsed by get_color.
     */
    TextField text0 = new TextField("0,0,0",  8);
    TextField text1 = new TextField("10",  8);
    TextField text2 =  new TextField("128",  8);
    TextField text3 =  new TextField("128",  8);
    TextField text5 = new TextField("image", 8);

    Label label0 = new Label ("Background Color");
    Label label1 = new Label ("Frame per Second");
    Label label2 = new Label ("Width  (pixels)");
    Label label3 = new Label ("Height (pixels)");
    Label label5 = new Label ("File Name");
    Squirrel squirrel;

    /**
     * Hides key balls, cursor and model base so they stay out of captured frames; show_all undoes
     * it. Both need squirrel, which create_movie sets.
     */
    public void hide_all() {
	squirrel.spatialKeyframing.hide_keyBalls();
	squirrel.cursor.hide();
	squirrel.getModel().base.hide();
    }

    /**
     * Builds and shows the window right away; nothing is rendered until GO is pressed.
     */
    public CreateMovie() {
	setWidgets();
	setSize(320,200);
	show();
	
    }
    public void create_movie() {
	JaliceFrame jaliceFrame = Squirrel.jaliceFrame;
	squirrel = Squirrel.squirrel;
	Trajectory trajectory = squirrel.trajectory;
	// A non-numeric entry throws NumberFormatException here, before rendering is changed; an FPS
	// of 0 makes the time division below throw inside the try.
	int FPS = (new Integer( text1.getText())).intValue();
	int WIDTH = (new Integer( text2.getText())).intValue();
	int HEIGHT = (new Integer( text3.getText())).intValue();
	int LENGTH = trajectory.get_end_time(); // millisec.
	String filename = text5.getText();
	// Files go into a movie folder relative to the working directory.
	filename = "movie/"+filename;

	// 1. stop automatic rendering

	jaliceFrame.renderTarget.setUpdateIsAutomatic( false);
	try {
	    // Inside the try, so a malformed colour string still reaches the finally block.
	    jaliceFrame.scene.getBackground().setColor( get_color( text0.getText() ) );

	    // 2. hide marks and trajectory
	    hide_all();

	    // 3. set video size
	    OffscreenRenderTarget offscreen = jaliceFrame.renderer.createOffscreenRenderTarget();
	    // The offscreen target uses the on-screen camera, so frames show the current view.
	    offscreen.addCamera ( jaliceFrame.camera );
	    offscreen.setSize(WIDTH, HEIGHT);
	    BufferedImage bufferedImage = new BufferedImage(WIDTH, HEIGHT , BufferedImage.TYPE_INT_RGB);
	
	    // 4.  (for each frame)
	
	    for (int i=0;  ;  i++) {
		// Frame times in milliseconds use integer division: at 10 FPS, i=0,1,2 gives 0,100,200,
		// and at 30 FPS i=1 gives 33. A time equal to LENGTH is still rendered, so LENGTH=1000 at
		// 10 FPS gives 11 frames.
		int time = i*1000/FPS;
		if (time>LENGTH) break;
		System.out.println("time "+ (time/1000.0) );

		// a. change frame
		squirrel.cursor.setPosition( trajectory.get_position( time) );
		// The pose follows the cursor, so it has to be updated after the cursor moves and before
		// rendering.
		squirrel.update_pose_based_on_cursor();
	    
		//b. capture
		offscreen.clearAndRenderOffscreen();
		Image image = offscreen.getOffscreenImage();
		// Copies the renderer's image into the reused RGB buffer that ImageIO writes.
		Graphics g = bufferedImage.getGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
	    
		//c. store with some file-name
		String count = ""+"0000"+i;
		// Pads to four digits: i=7 gives "00007", then "0007". Beyond 9999 only the last four
		// digits are kept, so 10003 becomes "0003".
		count = count.substring( count.length()-4);
		// With the default prefix the first file is movie/image0000.png; the movie folder is not
		// created here.
		File file = new File ( filename+count+".png");

		try {
		    ImageIO.write(bufferedImage, "png", file);
		} catch (IOException e) {
		    // A failed write is printed and the loop goes on to the next frame.
		    System.out.println ("" + e); 
		}  

	    } // 4
	} finally {
	
	    // Reached also when a step above throws, so the marks and automatic rendering come back.
	    show_all();
	
	    // 5. restore automatic rendering
	    Squirrel.jaliceFrame.renderTarget.setUpdateIsAutomatic(true);
	}
	
    }
    
    public void buttonPressed (String label) {
	// GO hides the window only after create_movie returns, so the window stays open while
	// rendering runs.
	if (label.equals("cancel")) hide();
	else if (label.equals("GO")) {
	    create_movie();
	    hide();
	}
    }
    /**
     * Parses "r,g,b" from 0–255 into 0–1 doubles: "128,0,255" gives about 0.502, 0 and 1. Fewer
     * than three tokens throws, and extra tokens are ignored.
     */
    public edu.cmu.cs.stage3.alice.scenegraph.Color  get_color (String s) {
	StringTokenizer st = new StringTokenizer (s,",");
	double r = new Integer(st.nextToken()).intValue()/255.0;
	double g = new Integer(st.nextToken()).intValue()/255.0;
	double b = new Integer(st.nextToken()).intValue()/255.0;
	return new edu.cmu.cs.stage3.alice.scenegraph.Color(r,g,b);
    }
    public void show_all () {
	squirrel.spatialKeyframing.show_keyBalls();
	squirrel.cursor.show();
	squirrel.getModel().base.show();
    }

    public void setWidgets() {
	
        label0.setAlignment(Label.CENTER);
        label1.setAlignment(Label.CENTER);
        label2.setAlignment(Label.CENTER);
        label3.setAlignment(Label.CENTER);
        label5.setAlignment(Label.CENTER);
	
	// Five label/field rows, plus a sixth row holding GO and cancel.
	setLayout( new GridLayout(6, 2) );
	
        add(label0);
        add(text0);
        add(label1);
        add(text1);
        add(label2);
        add(text2);
        add(label3);
        add(text3);
	
        add(label5);
        add(text5);

        add(new MyButton(this, "GO"));
        add(new MyButton(this, "cancel"));
	


    }

    /**
     * Like Buttons.MyButton, but it reports presses to this window instead of a Buttons panel.
     */
    static class MyButton extends Button {
        final CreateMovie createMovie;

        MyButton (CreateMovie createMovie, String string) {
            this.createMovie = createMovie;
            setFont(Buttons.font);
            setLabel(string);
            addMouseListener (new MouseAdapter () {
                public void mousePressed (MouseEvent e) {
                    createMovie.buttonPressed ( getLabel() ) ;
                }
            });
        }
    }



}
