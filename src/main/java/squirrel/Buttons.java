/*
 * AWT panel of buttons and sliders whose presses are passed on by label to a ButtonsInterface
 * target. The constructor sets a FlowLayout and then calls target.initializeButtons(this), so the
 * target can fill the panel through addButton, addToggleButton or addScrollbars. Every button
 * press goes through buttonPressed to target.buttonPressed. Toggle buttons report the label shown
 * at the press and then flip to their other label. Slider drags reach scrollbarAdjusted, which
 * reads all nine slider values.
 */
package squirrel;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;

////// Buttons //////

public class Buttons extends Panel {
    public static Applet applet;
    ButtonsInterface target;
    TextField filename;

    public void addButton (String string) {
	add ( new MyButton (this, string)) ;
    }
    public Buttons (ButtonsInterface _target) {
	target = _target;
	setLayout ( new FlowLayout() ) ;
	setBackground( Color.lightGray);
	// Called last, so any widgets the target adds go into the FlowLayout already in place.
	target.initializeButtons(this);
    }
    public void paint(Graphics g) {
	Rectangle r = getBounds();
	g.setColor( Color.lightGray);
	// raised=false draws a lowered bevel around the whole panel.
	g.draw3DRect(0,0, r.width,r.height, false);
    }

    public void addToggleButton (String string0 , String string1) {
        add ( new ToggleButton(this,string0,string1)) ;
    }
    /**
     * Shared by every MyButton and ToggleButton here and also by CreateMovie's buttons.
     */
    public static Font font = new Font("Helvetica",  Font.PLAIN, 18);
    static class MyButton extends Button {
        final Buttons buttons;
        MyButton (Buttons buttons, String string) {
            this.buttons = buttons;
            setFont(buttons.font);
            setLabel(string);
            addMouseListener (new MouseAdapter () {
                public void mousePressed (MouseEvent e) {
                    // The label is read at press time, so a later setLabel changes what the target
                    // receives.
                    buttons.buttonPressed ( getLabel() ) ;
                }
            });
        }
    }


    public void buttonPressed (String label){
	target.buttonPressed(label);
    }

    MyScrollbar [] scrollbars;
    /**
     * Starting values for the nine sliders, in order; addScrollbars reads exactly c[0] to c[8].
     */
    public int [] c = { 254,235,221,  208,139,97,  253,215,196 };
    public void addScrollbars() {
	// Replaces the FlowLayout with a 3x3 grid, so the nine sliders fill it row by row.
	setLayout( new GridLayout (3,3));
	scrollbars = new MyScrollbar [9];
	for (int i=0; i<9; i++) {
	    // Each slider's label is its index as a string, e.g. "4" for the fifth slider.
	    scrollbars[i] = new MyScrollbar ( this, ""+i , c[i]);
	    add(scrollbars[i]);
	}
    }
  static class MyScrollbar extends Scrollbar {
        String label;
        final Buttons buttons;
        MyScrollbar(Buttons buttons, String _label, int v) {
            // With a visible amount of 10 and a maximum of 265, the highest value the slider can
            // reach is 265 - 10 = 255.
            super(HORIZONTAL, v, 10, 0, 265);
            this.buttons = buttons;
            label = _label;
            // Only drags are reported; clicks on the arrows or track do not reach
            // scrollbarAdjusted.
            addMouseMotionListener (new MouseMotionAdapter ()  {
                public void mouseDragged (MouseEvent e) {
                    buttons.scrollbarAdjusted (label,getValue());
                }
            });
        }
    }
  public void scrollbarAdjusted (String label, int v) {
	int[] c = new int[9];
	// Requires addScrollbars to have run first, since scrollbars is null until then.
	for (int i=0; i<9; i++) c[i] = scrollbars[i].getValue();
    }

  static class ToggleButton extends Button implements MouseListener {
        String label1, label2;
        final Buttons buttons;
        ToggleButton (Buttons buttons, String label1, String label2) {
            this.buttons = buttons;
            this.label1= label1; this.label2= label2;
            setFont(buttons.font);
            setLabel(label1);
            addMouseListener(this) ;
        }
	public void mouseClicked (MouseEvent e) { }
	public void mouseEntered (MouseEvent e) { }
	public void mouseExited (MouseEvent e) { }
	public void mouseReleased (MouseEvent e) { }
        public void mousePressed (MouseEvent e) {
            // The target is told first, so it sees the label that was showing before the click;
            // the label flips after that.
            buttons.buttonPressed ( getLabel() ) ;
	    if (getLabel() == label1) setLabel ( label2);
	    else setLabel (label1);
        }
    }

}
