// Stand-in for the onscreen render target of the edu.cmu.cs.stage3 scene-graph renderer, which no registry serves:
// a plain Java2D renderer written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph.renderer;

import edu.cmu.cs.stage3.alice.scenegraph.renderer.event.OnscreenRenderTargetEvent;
import edu.cmu.cs.stage3.alice.scenegraph.renderer.event.OnscreenRenderTargetListener;

import java.awt.Canvas;
import java.awt.Graphics;
import java.util.Vector;

/** Draws into an AWT component, on each tick while update is automatic, or once when marked dirty. */
public class OnscreenRenderTarget extends RenderTarget {
    Vector listeners = new Vector();
    boolean automatic = true;
    boolean dirty = true;
    Canvas canvas = new Canvas() {
        public void addNotify() {
            super.addNotify();
            renderer.timer.start();
        }

        public void update(Graphics g) { paint(g); }

        public void paint(Graphics g) {
            if (image != null) g.drawImage(image, 0, 0, null);
        }
    };

    OnscreenRenderTarget(Renderer renderer) { super(renderer); }

    public java.awt.Component getAWTComponent() { return canvas; }

    public void addOnscreenRenderTargetListener(OnscreenRenderTargetListener listener) {
        listeners.addElement(listener);
    }

    public void setUpdateIsAutomatic(boolean automatic) { this.automatic = automatic; }

    public void markDirty() { dirty = true; }

    int getWidth() { return canvas.getWidth(); }

    int getHeight() { return canvas.getHeight(); }

    /** Draws a frame, lets the listeners draw over it, then shows it. */
    void update() {
        if (!(automatic || dirty) || !canvas.isShowing() || getWidth() <= 0 || getHeight() <= 0) return;
        dirty = false;
        clearAndRenderOffscreen();
        for (int i = 0; i < listeners.size(); i++)
            ((OnscreenRenderTargetListener) listeners.elementAt(i)).rendered(new OnscreenRenderTargetEvent(this));
        Graphics g = canvas.getGraphics();
        if (g != null) {
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }
    }
}
