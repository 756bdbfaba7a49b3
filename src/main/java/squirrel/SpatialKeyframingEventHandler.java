/*
 * Editing mode for spatial keyframing. activate adds listeners and a button bar at the bottom of
 * the main frame, and disactivate removes both, so the two must be called as a pair. Button names
 * go to set, show, hide or operations on squirrel, and unmatched names are ignored. set either
 * updates the selected key ball or creates one at the cursor, stores the model's current joint
 * matrices on it, then asks squirrel to recompute the keyframing.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.Transformable;

public class SpatialKeyframingEventHandler extends EventHandler implements ButtonsInterface {
  Buttons buttons;

  public void disactivate() {
    removeListenders();
    Squirrel.jaliceFrame.remove(buttons);
  }

  public void set() {
    // With no selection, a new ball is placed at the cursor. Its visual and shadow visual are
    // registered in visual_list so either can be mapped back to its object.
    KeyBall keyBall = squirrel.selectedKeyBall;
    if (keyBall == null) {
      keyBall = new KeyBall(squirrel.spatialKeyframing);
      squirrel.spatialKeyframing.keyBalls.addElement(keyBall);

      keyBall.setPosition(squirrel.cursor.getPosition());
      squirrel.visual_list.put(keyBall.ballVisual, keyBall);
      squirrel.visual_list.put(keyBall.ballShadow.shadowVisual, keyBall.ballShadow);

      if (squirrel.with_orientation) {
        keyBall.orientation = squirrel.cursor.orientation;
        keyBall.set_ghost();
      }
    }
    // Runs for both new and selected balls, so SET on a selected ball overwrites its stored pose
    // with the model's current one.
    keyBall.parameters = keyBall.spatialKeyframing.get_model().get_parameters();

    // attachedParent is changed only when the attached cursor has a parent; otherwise any earlier
    // value is kept.
    if (squirrel.attachedCursor.getParent() != null) {
      keyBall.attachedParent = (Transformable) squirrel.attachedCursor.getParent();
    }

    squirrel.update_keyFraming();
  }

  public SpatialKeyframingEventHandler(Squirrel squirrel) {
    super(squirrel);
  }

  public void hide() {
    squirrel.spatialKeyframing.hide_keyBalls();
  }

  public void initializeButtons(Buttons buttons) {
    buttons.addButton("INIT");
    buttons.addButton("SET");
  }

  public void activate() {
    addListenders();
    buttons = new Buttons(this);
    Squirrel.jaliceFrame.add("South", buttons);
    // The frame is invalidated and laid out again so the newly added bar gets space before it lays
    // out its own buttons.
    Squirrel.jaliceFrame.invalidate();
    Squirrel.jaliceFrame.doLayout();
    buttons.doLayout();
  }

  public void buttonPressed(String name) {
    if (name.equals("INIT")) {
      squirrel.init();
    }
    else if (name.equals("SET")) {
      set();
    }
    else if (name.equals("CAMERA")) {
      squirrel.camera();
    }
    else if (name.equals("SHOW")) {
      show();
    }
    else if (name.equals("HIDE")) {
      hide();
    }
    else if (name.equals("LOCK")) {
      squirrel.lock();
    }
    else if (name.equals("IK")) {
      squirrel.set_IK();
    }
    else if (name.equals("MIRROR")) {
      squirrel.mirror();
    }
    else if (name.equals("ANCHOR")) {
      Locomotion.anchor(squirrel);
    }
  }

  public void show() {
    squirrel.spatialKeyframing.show_keyBalls();
  }
}
