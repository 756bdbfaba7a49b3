/*
 * Callbacks a Buttons panel relies on: fill it once at construction, then receive each press by
 * label.
 */
package squirrel;

public interface ButtonsInterface { 
    void initializeButtons(Buttons buttons);
    void buttonPressed(String label);
}
