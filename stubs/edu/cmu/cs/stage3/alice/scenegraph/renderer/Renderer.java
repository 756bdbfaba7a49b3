// Stand-in for the renderer of the edu.cmu.cs.stage3 scene-graph renderer, which no registry serves:
// a plain Java2D renderer written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph.renderer;

import edu.cmu.cs.stage3.alice.scenegraph.renderer.event.RendererEvent;
import edu.cmu.cs.stage3.alice.scenegraph.renderer.event.RendererListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Ticks about 30 times a second on the AWT event thread, from the time an onscreen target is
 * shown: each tick calls idle on the listeners, then redraws the onscreen targets.
 */
public class Renderer {
    Vector listeners = new Vector();
    Vector onscreenTargets = new Vector();
    Timer timer = new Timer(33, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            tick();
        }
    });

    void tick() {
        for (int i = 0; i < listeners.size(); i++)
            ((RendererListener) listeners.elementAt(i)).idle(new RendererEvent(this));
        for (int i = 0; i < onscreenTargets.size(); i++)
            ((OnscreenRenderTarget) onscreenTargets.elementAt(i)).update();
    }

    public OnscreenRenderTarget createOnscreenRenderTarget() {
        OnscreenRenderTarget target = new OnscreenRenderTarget(this);
        onscreenTargets.addElement(target);
        return target;
    }

    public OffscreenRenderTarget createOffscreenRenderTarget() {
        return new OffscreenRenderTarget(this);
    }

    public void addRendererListener(RendererListener listener) {
        listeners.addElement(listener);
    }
}
