package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.ReferenceFrame;
import edu.cmu.cs.stage3.math.Matrix44;
import edu.cmu.cs.stage3.math.Vector3;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

/** Drives the running program as a user does, on the AWT event thread. */
class Driver {
    static Squirrel squirrel() { return Squirrel.squirrel; }

    static JaliceFrame frame() { return Squirrel.jaliceFrame; }

    static void edt(Runnable r) {
        try {
            EventQueue.invokeAndWait(r);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the handler has replayed its queued mouse events and a frame is drawn. */
    static void settle() {
        for (int i = 0; i < 100 && !squirrel().eventHandler.events.isEmpty(); i++) sleep(20);
        sleep(80);
        edt(() -> {});
    }

    static void mouse(Component c, int id, Point p, int modifiers) {
        edt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, p.x, p.y, 1, false)));
    }

    /** A press at from, drags in steps to to, each replayed, then a release. */
    static void drag(Point from, Point to, int modifiers) {
        Component c = frame().awtComponent;
        mouse(c, MouseEvent.MOUSE_PRESSED, from, modifiers);
        settle();
        for (int i = 1; i <= 4; i++) {
            mouse(c, MouseEvent.MOUSE_DRAGGED, new Point(from.x + (to.x - from.x) * i / 4, from.y + (to.y - from.y) * i / 4), modifiers);
            settle();
        }
        mouse(c, MouseEvent.MOUSE_RELEASED, to, modifiers);
        settle();
    }

    static void click(Point p, int modifiers) {
        Component c = frame().awtComponent;
        mouse(c, MouseEvent.MOUSE_PRESSED, p, modifiers);
        mouse(c, MouseEvent.MOUSE_RELEASED, p, modifiers);
        settle();
    }

    /** The pixel where a point of a frame is drawn. */
    static Point pixel(Vector3 p, ReferenceFrame frame) {
        Vector3[] v = new Vector3[1];
        edt(() -> v[0] = frame().local_coords_to_screen_coords(p, frame));
        return new Point((int) Math.round(v[0].x), (int) Math.round(v[0].y));
    }

    static Point offset(Point p, int dx, int dy) { return new Point(p.x + dx, p.y + dy); }

    /** Presses the button of that label somewhere in the container. */
    static boolean pressButton(Container container, String label) {
        Component[] cs = container.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof Button && label.equals(((Button) cs[i]).getLabel())) {
                mouse(cs[i], MouseEvent.MOUSE_PRESSED, new Point(2, 2), MouseEvent.BUTTON1_MASK);
                settle();
                return true;
            }
            if (cs[i] instanceof Container && pressButton((Container) cs[i], label)) return true;
        }
        return false;
    }

    /** Chooses a menu item of MyMenuBar by its label; labels no item carries are sent the same way. */
    static void menu(String label) {
        MyMenuBar bar = MyMenuBar.myMenuBar;
        MyMenuBar.MyMenuItem item = find(bar, label);
        MyMenuBar.MyMenuItem sent = item != null ? item : new MyMenuBar.MyMenuItem(bar, label);
        edt(() -> bar.actionPerformed(new ActionEvent(sent, ActionEvent.ACTION_PERFORMED, label)));
        settle();
    }

    static MyMenuBar.MyMenuItem find(MenuBar bar, String label) {
        for (int i = 0; i < bar.getMenuCount(); i++) {
            Menu m = bar.getMenu(i);
            for (int j = 0; j < m.getItemCount(); j++)
                if (m.getItem(j).getLabel().equals(label)) return (MyMenuBar.MyMenuItem) m.getItem(j);
        }
        return null;
    }

    static Matrix44 pose(Part part) { return part.partVehicle.getTransformation(null); }

    /** What r prints to System.out. */
    static String out(Runnable r) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.PrintStream old = System.out;
        System.setOut(new java.io.PrintStream(bytes, true));
        try {
            r.run();
        } finally {
            System.setOut(old);
        }
        return bytes.toString();
    }

    static Part part(int i) { return (Part) squirrel().getModel().get_parts().elementAt(i); }
}
