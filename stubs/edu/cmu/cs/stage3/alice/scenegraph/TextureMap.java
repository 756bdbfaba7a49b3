// Stand-in for the texture of the edu.cmu.cs.stage3 scene-graph library, which no registry serves.
// Written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph;

public class TextureMap {
    java.awt.Image image;

    public void setImage(java.awt.Image image) { this.image = image; }
}
