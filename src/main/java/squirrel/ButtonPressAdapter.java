/*
 * Mouse listener that forwards each press on a Buttons.MyButton to its owning panel, passing the
 * label the button shows at that moment.
 */
package squirrel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ButtonPressAdapter extends MouseAdapter {
    private final Buttons.MyButton button;

    ButtonPressAdapter(Buttons.MyButton button) {
	this.button = button;
    }


    public void mousePressed(MouseEvent e) {
	button.buttons.buttonPressed(button.getLabel());
    }

}
