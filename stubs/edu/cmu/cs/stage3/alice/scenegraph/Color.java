// Stand-in for the colour of the edu.cmu.cs.stage3 scene-graph library, which no registry serves.
// Written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph;

/** Channels from 0 to 1. */
public class Color {
    public static final Color RED = new Color(1, 0, 0);
    public static final Color WHITE = new Color(1, 1, 1);

    public final double red, green, blue, alpha;

    public Color(double red, double green, double blue) { this(red, green, blue, 1); }

    public Color(double red, double green, double blue, double alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
}
