/*
 * Mouse-motion listener that, on each drag of a Buttons.MyScrollbar, passes the slider's label and
 * current value to its owning panel's scrollbarAdjusted.
 */
package squirrel;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class ScrollbarDragAdapter extends MouseMotionAdapter {
    private final Buttons.MyScrollbar scrollbar;

    ScrollbarDragAdapter(Buttons.MyScrollbar scrollbar) {
	this.scrollbar = scrollbar;
    }


    public void mouseDragged(MouseEvent e) {
	scrollbar.buttons.scrollbarAdjusted(scrollbar.label, scrollbar.getValue());
    }

}
