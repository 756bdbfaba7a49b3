/*
 * Acts as the central controller of an interactive posing editor built on the Alice scene graph.
 * It holds the current model, the cursor ball, an optional lock ball, IK handle, mirror ball and
 * filter, and the spatial and temporal keyframing objects. main builds the renderer and frame, and
 * initialize creates the ground and ring, loads a default OBJ model and activates an event handler
 * that calls the drag, rotate, lock and IK methods here. Picks are resolved through visual_list,
 * which maps scene-graph visuals to their owning objects; register_visual_list rebuilds it from
 * scratch, so anything registered elsewhere must be put back afterwards. Moving the cursor drives
 * the pose through update_pose_based_on_cursor, which asks spatialKeyframing for the parameters at
 * the cursor's knot.
 */
package squirrel;

import edu.cmu.cs.stage3.alice.scenegraph.Color;
import edu.cmu.cs.stage3.alice.scenegraph.Transformable;
import edu.cmu.cs.stage3.alice.scenegraph.Visual;
import edu.cmu.cs.stage3.alice.scenegraph.io.XML;
import edu.cmu.cs.stage3.math.Matrix44;
import edu.cmu.cs.stage3.math.Vector3;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The constructor stores each new instance in the static squirrel field, so the most recently
 * built instance is the one reachable statically.
 */
public class Squirrel {
  /**
   * When true, setCursor gives the cursor a ghost ball, and register_visual_list also maps that
   * ghost's visual.
   */
  public boolean with_orientation = false;

  /**
   * Starting directory for every file dialog, written as a relative path with backslash
   * separators.
   */
  public static String data_directory = "..\\data\\";
  
  boolean show_trash_bin = false;
  /**
   * Built lazily by trash_box from the component size at first use and then reused, so it does not
   * follow later window resizes.
   */
  public static Rectangle trash_bin = null;
  public int TRASH_SIZE = 50;
  
  /**
   * Methods read element 0 as the current model; set_new_model replaces the vector with one
   * holding just the new model.
   */
  public static Vector models = new Vector();
  /**
   * Captured by set_new_model and reapplied by init to reset the pose.
   */
  public static Matrix44[] initial_parameters;

  public CursorBall cursor = null;
  CursorBall draggedCursor = null;
  BallShadow draggedCursorShadow = null;
  public Part lockedPart;
  public Vector3 lockedPosition;
  public LockBall lockBall;
  Ball IK_handle;
  Part IK_part;
  MirrorBall mirrorBall;
  KeyBall selectedKeyBall = null;
  /**
   * Its parent is set to a picked part's vehicle, so the cursor can follow that part; a null
   * parent means the cursor is detached.
   */
  public Transformable attachedCursor = new Transformable();

  Filter filter;
  
  //registered visuals and its Components
  public Hashtable visual_list;
  
  public TemporalKeyframing temporalKeyframing = new TemporalKeyframing();
  public SpatialKeyframing spatialKeyframing = new SpatialKeyframing();
  

  public Trajectory trajectory = new Trajectory();
  
  Vector tickListeners = new Vector(); //classes to be notified of tick events
  Ground ground;
  
  Base draggedBase;
  Ring ring;
  EventHandler eventHandler;

  public static JaliceFrame jaliceFrame;
  public static Squirrel squirrel;
  public static String renderername;


  public void test(){
            
  }

  /**
   * Horizontal mouse movement is scaled so that 100 pixels equal one radian about the base's own Y
   * axis; dragging 50 pixels right gives -0.5 rad. draggedBase must already be set.
   */
  public void rotate_base(Point p, Point prev_p){
    double angle = - (double) (p.x - prev_p.x)/100.;
    draggedBase.baseVehicle.rotate(Vector3.Y_AXIS, angle, draggedBase.baseVehicle);
  }

  /**
   * Ground and ring must exist before load, because load reaches register_visual_list, which reads
   * their visuals. The event handler class depends on the JVM vendor string.
   */
  public void initialize(){
    ground = new Ground(jaliceFrame.scene);
    ring = new Ring();
    String dir = System.getProperty("user.dir");
    load(dir + "/data/teddy.obj");

    if (System.getProperty("java.vendor").startsWith("Microsoft")) eventHandler = new EventHandler(this);
    else eventHandler = new SpatialKeyframingEventHandler(this);      
    eventHandler.activate();
  }
  
  public void undo(){


  }

  public Matrix44[] get_parameters(Knot p){
    return spatialKeyframing.get_parameters(p);
  }

  /**
   * The part is re-parented through its temporary parent vehicle, so it turns under the hierarchy
   * lock() set up. Part and ring turn by the same angle about the ring's Z axis, and then the
   * normal hierarchy is restored.
   */
  public void rotate_ring_locked(double angle){
    LockBall.swap_parent(ring.part.partVehicle, ring.part.temporary_parent_vehicle, 
			 ring.part.get_model());
    ring.part.partVehicle.rotate(Vector3.Z_AXIS, -angle, ring.ringVehicle);
    ring.ringVehicle.rotate(Vector3.Z_AXIS, -angle, ring.ringVehicle);
    LockBall.restore_hierarchy(ring.part.get_model());
  }


  public void switch_temporalKeyframing(TemporalKeyframing new_temporalKeyframing){
    temporalKeyframing = new_temporalKeyframing;    
  }

  /**
   * Acts as a toggle: an existing handle is deleted, otherwise a red handle is placed at
   * lockedPosition in lockedPart's frame. Both values must have been set by picking a Part in
   * setCursorPosition.
   */
  public void set_IK(){
    if (IK_handle != null){
      IK_handle.delete();
      IK_handle = null;
      return;
    }
    IK_handle = new Ball();
    IK_handle.init_no_shadow(lockedPart.partVehicle, Color.RED, .03);
    IK_handle.setPosition(lockedPosition, lockedPart.partVehicle);
    IK_handle.attached_part = lockedPart;
  }
  
  /**
   * Without a handle this does nothing, and with a lock ball the work goes to perform_IK_locked.
   * Otherwise the chain runs from the first model's root part to the handle, with the target being
   * the cursor position expressed in the root's frame.
   */
  public void perform_IK(){
    if (IK_handle == null) return;
    if (lockBall != null){
      perform_IK_locked();
      return;
    }

    Model model = (Model) models.elementAt(0);
    Transformable base = model.rootPart.partVehicle;
    Transformable terminal = IK_handle.ballVehicle;
    Vector3 target_position = cursor.getPosition(base);
    InverseKinematics.adjust(target_position, terminal, base);
  }

  /**
   * The trash box is drawn only while the active handler reports it is dragging a key ball.
   */
  public void paintOverlay(java.awt.Graphics g){
    if (eventHandler != null && eventHandler.operation_status == eventHandler.DRAG_KEYBALL){
      paint_trashbox(g);
    }
  }

  /**
   * For a component 800 pixels wide and TRASH_SIZE 50, the box lands at x = 800 - 60 = 740, y =
   * 10, size 50 by 50.
   */
  public Rectangle trash_box(){
    if (trash_bin == null){
      Dimension size = jaliceFrame.awtComponent.getSize();
      trash_bin = new Rectangle((int) (size.width-TRASH_SIZE*1.2), 
				(int) (TRASH_SIZE*0.2), TRASH_SIZE, TRASH_SIZE);
    }
    return trash_bin;
  }

  /**
   * Resets the scene with init first. When loading yields null the current keyframing is kept and
   * null is returned; otherwise the new set is swapped in and returned.
   */
  public SpatialKeyframing load_keys(){
    init();
    SpatialKeyframing new_spatialKeyframing = SpatialKeyframing.load(jaliceFrame);
    if (new_spatialKeyframing != null){
      switch_spatialKeyframing(new_spatialKeyframing);
      register_spatialKeyframing(spatialKeyframing);
      return spatialKeyframing;
    }
    return null;
  }


  /**
   * The optional first argument names a RendererInfo class, which is instantiated by reflection.
   * Any Throwable during startup is only printed.
   */
  public static void main(String[] args){
    if (args.length > 0) {
      renderername = args[0];
    }
    else {
      renderername = "edu.cmu.cs.stage3.alice.scenegraph.renderer.directx7renderer.RendererInfo";        
    }
    
    try {
      Class cls = Class.forName(renderername);
      edu.cmu.cs.stage3.alice.scenegraph.renderer.RendererInfo rendererInfo = 
	(edu.cmu.cs.stage3.alice.scenegraph.renderer.RendererInfo)cls.newInstance();
      
      squirrel = new Squirrel();
      new JaliceFrame(rendererInfo, squirrel);
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  //specify *.obj file interactively.
  public void load(){
    // getFile returns null when the dialog is cancelled, and the dialog is disposed in both cases.
    FileDialog fileDialog = new FileDialog(jaliceFrame, "SLoad Part", FileDialog.LOAD);
    fileDialog.setDirectory(data_directory);
    fileDialog.setFile("*.obj");
    fileDialog.setVisible(true);
    if (fileDialog.getFile() != null){
      String filename = 
	fileDialog.getDirectory() + fileDialog.getFile();
      load(filename);
    }
    fileDialog.dispose();
  }

  /**
   * Parses the OBJ file and replaces the current model with it.
   */
  public void load(String filename){
    System.out.println("" + filename);
    set_new_model(new Model(ObjFile.load(filename)));    
  }
  
  /**
   * Uses the last picked part and position, and registers the ball so picks on it resolve;
   * set_filter re-puts it after rebuilding the table.
   */
  public void mirror(){
    mirrorBall = new MirrorBall(lockedPosition, lockedPart);
    visual_list.put(mirrorBall.ballVisual, mirrorBall);
  }

  /**
   * When attached, the cursor snaps to the attached transformable's origin. A move larger than
   * 0.0001 in scene units clears the key ball selection, since the cursor no longer sits on that
   * key.
   */
  public void updateAttachedCursor() {
    if (attachedCursor.getParent()!=null) {
      Vector3 prev_position = cursor.ballVehicle.getPosition(jaliceFrame.scene);
      cursor.setPosition(Vector3.ZERO, attachedCursor);
      if (Vector3.subtract(prev_position, 
			   cursor.ballVehicle.getPosition(jaliceFrame.scene)).getLength()
	  > 0.0001) selectedKeyBall = null;
    }
  }

 /**
  * Null parameters leave the pose unchanged. The lock ball and locomotion are updated after the
  * new pose is set.
  */
 public void update_pose_based_on_cursor(){
    Matrix44[] parameters = get_parameters(cursor.getKnot());
    if (parameters != null) cursor.model.set_parameters(parameters);
    if (lockBall != null) lockBall.pull_back(); 
    Locomotion.update();
  }
  


  /**
   * Reads an Alice scene-graph XML file, treats its root as a Transformable and turns it into a
   * part tree for a new model. I/O errors are printed and leave the current model in place.
   */
  public void importASG(){
    FileDialog fileDialog = new FileDialog(jaliceFrame, "Import from Alice", FileDialog.LOAD);
    fileDialog.setDirectory(data_directory);
    fileDialog.setFile("*.asg");
    fileDialog.setVisible(true);
    if (fileDialog.getFile() != null){
      String filename = 
	fileDialog.getDirectory() + fileDialog.getFile();
      try {
	InputStream is = new FileInputStream(filename);
	edu.cmu.cs.stage3.alice.scenegraph.Component
	  component = XML.load(is);
	set_new_model(new Model(AsgImport.create_part_tree(null, (Transformable)component)));
	is.close();
      } catch (FileNotFoundException fnfe) {
	  fnfe.printStackTrace();
      } catch (IOException ioe) {
	  ioe.printStackTrace();
      }      
    }
    fileDialog.dispose();    
  }

  //specify *.obj file interactively to save.
  public void save(){
    FileDialog fileDialog = new FileDialog(jaliceFrame, 
			"Save Part", FileDialog.SAVE);
    fileDialog.setDirectory(data_directory);
    fileDialog.setFile("*.obj");
    fileDialog.setVisible(true);
    if (fileDialog.getFile() != null){
      String filename = 
	fileDialog.getDirectory() + fileDialog.getFile();
      ObjFile.save(((Model) models.elementAt(0)).rootPart, filename);
    }
    fileDialog.dispose();    
  }

  /**
   * The cursor's ground-relative position is saved before the base slides and restored afterwards,
   * so the base moves while the cursor stays put. The cursor is then warped through the filter,
   * its shadow is updated, and the pose is recomputed.
   */
  public void drag_filter(Point p, Point prev_p){
    filter.prepare_for_warp_cursor(cursor);
    Vector3 pos = cursor.getPosition(ground.groundVehicle);
    Vector3 goal = ground_slide(p, prev_p, getModel().base.baseVehicle);
    getModel().base.baseVehicle.setPosition(goal, jaliceFrame.scene);
    cursor.setPosition(pos, ground.groundVehicle);
    cursor.setPosition(filter.warp(cursor.getPosition()));
    cursor.ballShadow.updatePosition();
    update_pose_based_on_cursor();
  }


  /**
   * Clearing every part's temporary parent vehicle sends rotate and rotate_ring back to their
   * unlocked paths. The model is fetched through lockBall, so lockBall is cleared last.
   */
  public void unlock(){
    if (lockBall == null) return;
    lockBall.delete();
    Model model = lockBall.part.get_model();
    Vector parts = model.get_parts();
    for (int i=0; i<parts.size(); i++){
      ((Part)parts.elementAt(i)).temporary_parent_vehicle = null;
    }
    lockBall = null;
  }


  /**
   * The angle comes from the mouse vectors measured from the ring's screen-space center, with
   * previous to current taken about Z. For example, center (100,100), previous (150,100) and
   * current (100,50) give vectors (50,0) and (0,-50), a quarter turn, which is applied negated.
   */
  public void rotate_ring(Point p, Point prev_p){
    Vector3 center = jaliceFrame.scene_coords_to_screen_coords(ring.ringVehicle.getPosition(jaliceFrame.scene));
    center.z = 0;
    Vector3 pos =  new Vector3(p.x, p.y, 0);
    Vector3 vec = Vector3.subtract(pos, center);
    Vector3 prev_pos = new Vector3(prev_p.x, prev_p.y, 0);
    Vector3 prev_vec = Vector3.subtract(prev_pos, center);
    double angle = Util.signedAngleRadian(prev_vec, vec, Vector3.Z_AXIS);

    if (ring.part.temporary_parent_vehicle != null){
      rotate_ring_locked(angle);
    }
    else {
      ring.part.partVehicle.rotate(Vector3.Z_AXIS, -angle, ring.ringVehicle);
      ring.ringVehicle.rotate(Vector3.Z_AXIS, -angle, ring.ringVehicle);
    }
    updateAttachedCursor();    
    prev_p = p;
  }

  /**
   * The old key balls are hidden and unregistered before the new set replaces them and is
   * registered.
   */
  public void switch_spatialKeyframing(SpatialKeyframing new_spatialKeyframing){
    
    for (int i=0; i<spatialKeyframing.keyBalls.size(); i++){
      KeyBall keyBall = (KeyBall) spatialKeyframing.keyBalls.elementAt(i);
      keyBall.hide();
      visual_list.remove(keyBall.ballVisual);
    }
    spatialKeyframing = new_spatialKeyframing;
    register_spatialKeyframing(spatialKeyframing);
  }

  public void switch_trajectory(Trajectory new_trajectory){
    trajectory = new_trajectory;
  }


  /**
   * Creates a fresh cursor under the base's vehicle at the default position that init also uses.
   */
  public void setCursor(Base base){
    cursor = new CursorBall(base.baseVehicle, base.model);
    cursor.setPosition(new Vector3(0, 0.5, -0.5));
    if (with_orientation) cursor.init_ghost();
  }

  public void setAttachedCursor(Transformable parent, Vector3 position) {
    attachedCursor.setParent(parent);
    attachedCursor.setPosition(position, parent);
  }

  /**
   * The old handler is deactivated first. An unrecognised mode leaves eventHandler unchanged, so
   * the same handler is reactivated.
   */
  public void switch_mode(String mode){
    eventHandler.disactivate();
    if (mode.equals("spatial keyframing"))
      eventHandler = new SpatialKeyframingEventHandler(this);
    else if (mode.equals("temporal keyframing"))
      eventHandler = new TemporalKeyframingEventHandler(this);
    else if (mode.equals("recording"))
      eventHandler = new TrajectoryEventHandler(this);
    eventHandler.activate();
  }



  /**
   * The base is moved in a camera-facing plane while the cursor keeps its ground-relative
   * position. The shadows of the lock ball and the key balls are refreshed to follow the base.
   */
  public void drag_lockBall(Point p, Point prev_p){
    Vector3 cursor_position = cursor.ballVehicle.getPosition(ground.groundVehicle);

    Model model = lockedPart.get_model();
    Base base = model.base;
    Vector3 goal = screen_slide(p, prev_p, base.baseVehicle);
    base.baseVehicle.setPosition(goal, jaliceFrame.scene);
    lockBall.ballShadow.updatePosition();
    for (int i=0; i<spatialKeyframing.keyBalls.size(); i++){
      KeyBall keyBall = (KeyBall) spatialKeyframing.keyBalls.elementAt(i);
      keyBall.ballShadow.updatePosition();
    }
    cursor.ballVehicle.setPosition(cursor_position, ground.groundVehicle);
  }


  /**
   * The position is given in the frame of the picked visual's parent. Picking a Part also records
   * the lock target and attaches the cursor to it. A right-button pick recomputes the pose as
   * well.
   */
  public void setCursorPosition(Vector3 position, 
				Visual visual, 
				boolean right_button){
    Transformable vehicle = (Transformable) visual.getParent();
    cursor.setPosition(position, vehicle);
    cursor.ballShadow.updatePosition();
    
    Object pickedObject = visual_list.get(visual);
    if (pickedObject instanceof Part){
      lockedPosition = position;
      lockedPart = (Part) pickedObject;
      setAttachedCursor(vehicle, position);
      
    }
    if (right_button) update_pose_based_on_cursor();
  }

  /**
   * Acts as a toggle. Walking from lockedPart to the root, each parent's temporary parent becomes
   * its child, which reverses the chain so the locked part sits on top under the lock ball. For a
   * chain root, arm, hand with the hand locked: arm gets the hand's vehicle, root gets the arm's
   * vehicle, and hand gets the lock ball.
   */
  public void lock(){
    if (lockBall != null){
      unlock();
      return;
    }
    Model model = lockedPart.get_model();
    Base base = model.base;
    lockBall = new LockBall(base.baseVehicle, lockedPart);
    lockBall.lock(lockedPosition);
    visual_list.put(lockBall.ballVisual, lockBall);
    Part child = lockedPart;
    while (true){
      Part parent = child.parentPart;
      if (parent == null) break;
      parent.temporary_parent_vehicle = child.partVehicle;
      parent.temporary_parent = child;
      child = parent;
    }
    lockedPart.temporary_parent_vehicle = lockBall.ballVehicle;
  }


  /**
   * Shows each key ball, maps both its visual and its shadow visual, and then recomputes the
   * interpolator.
   */
  public void register_spatialKeyframing(SpatialKeyframing spatialKeyframing){
    java.util.Vector keyBalls = spatialKeyframing.keyBalls;
    for (int i=0; i<keyBalls.size(); i++){
      KeyBall keyBall = (KeyBall) keyBalls.elementAt(i);
      keyBall.show();
      visual_list.put(keyBall.ballVisual, keyBall);
      visual_list.put(keyBall.ballShadow.shadowVisual, keyBall.ballShadow);
    }
    update_keyFraming();
  }

  /**
   * Horizontal and vertical drags turn the vehicle about the camera's Y and X axes at 100 pixels
   * per radian. The scene position is saved and restored, so the vehicle spins in place instead of
   * moving with the camera-relative rotation.
   */
  public void rotate(Point p, Point prev_p, Transformable vehicle){
    Vector3 pos = vehicle.getPosition(jaliceFrame.scene);
    vehicle.rotate(Vector3.Y_AXIS, 
		   -(double) (p.x - prev_p.x)/100.,
		   jaliceFrame.cameraVehicle);
    vehicle.rotate(Vector3.X_AXIS, 
		   -(double) (p.y - prev_p.y)/100.,
		   jaliceFrame.cameraVehicle);
    vehicle.setPosition(pos, jaliceFrame.scene);
  }

  /**
   * A locked part's rotation goes through LockBall so it turns under the reversed hierarchy.
   */
  public void rotate(Point p, Point prev_p, Part part){
    if (part.temporary_parent_vehicle == null){
      rotate(p, prev_p, part.partVehicle);
    } else {
      LockBall.rotate_locked(p, prev_p, part);
    }
    updateAttachedCursor();
  }

  /**
   * The plane passes through the vehicle and takes its normal from the camera orientation's first
   * vector. That normal's y is zeroed unless ground.current_camera is 3. The result is the vehicle
   * position plus the offset between the two projected mouse points.
   */
  public Vector3 screen_slide(Point p, Point prev_p, Transformable vehicle){
    Vector3 base = vehicle.getPosition(jaliceFrame.scene);
    Vector3 normal  = jaliceFrame.cameraVehicle.getOrientation(jaliceFrame.scene)[0];
    if (ground.current_camera != 3) normal.y = 0;
    normal.normalize();
    Plane plane = new Plane(base, normal);
    Vector3 pos =  plane.project(p);
    Vector3 prev_pos = plane.project(prev_p);
    Vector3 vec = Vector3.subtract(pos, prev_pos);
    return Vector3.add(base, vec);
  }

  public void repaint(){
    jaliceFrame.repaint();
  }

  /**
   * Registers this instance as the static squirrel.
   */
  public Squirrel(){
    squirrel = this;
  }

  /**
   * Acts as a toggle: a ParallelFilter is created on the current base, or the existing one is
   * deleted. spatialKeyframing is kept pointing at the same filter.
   */
  public void set_filter(){
    if (filter == null) {
      filter = new ParallelFilter(getModel().base.baseVehicle);
      spatialKeyframing.filter = filter;
    }
    else {
      filter.delete();
      filter = null;
      spatialKeyframing.filter = null;
    }
    update_keyFraming();
    // Rebuilt so the filter visual is added or dropped to match the toggle. The rebuilt table
    // lacks the key balls, lock ball and mirror ball, so they are put back.
    register_visual_list();
    for (int i=0; i<spatialKeyframing.keyBalls.size(); i++){
      KeyBall keyBall = (KeyBall) spatialKeyframing.keyBalls.elementAt(i);
      visual_list.put(keyBall.ballVisual, keyBall);
      visual_list.put(keyBall.ballShadow.shadowVisual, keyBall.ballShadow);
    }
    if (lockBall != null) visual_list.put(lockBall.ballVisual, lockBall);
    if (mirrorBall != null) visual_list.put(mirrorBall.ballVisual, mirrorBall);
  }

  /**
   * Notifies the listeners in their insertion order.
   */
  public void tick(){
    for (int i=0; i<tickListeners.size(); i++){
      ((TickListener) tickListeners.elementAt(i)).tick();
    }
  }

  /**
   * Needs ground, ring and cursor to exist. It maps every tile, part, base, cursor visual, the
   * filter if present, and each locomotion anchor.
   */
  public void register_visual_list(){
    visual_list = new Hashtable();
    for (int i=0; i<ground.tileVisuals.size(); i++){
      visual_list.put(ground.tileVisuals.elementAt(i), ground);
    }
    visual_list.put(ring.ringVisual, ring);

    for (int j=0; j<models.size(); j++){
      Model model = (Model) models.elementAt(j);
      Vector parts = model.get_parts();
      for (int i=0; i<parts.size(); i++){
	Part part = (Part) parts.elementAt(i);
	visual_list.put(part.partVisual, part);
      }
      Base base = model.base;
      visual_list.put(base.baseVisual, base);
    }
    visual_list.put(cursor.ballVisual, cursor);
    visual_list.put(cursor.ballShadow.shadowVisual, cursor.ballShadow);
    if (with_orientation) visual_list.put(cursor.ghost.ballVisual, cursor.ghost);

    if (filter != null) visual_list.put(filter.filterVisual, filter);

    for (int i=0; i<Locomotion.anchors.size(); i++){
      AnchorBall anchor = (AnchorBall)Locomotion.anchors.elementAt(i);
      visual_list.put(anchor.ballVisual, anchor);
    }

  }

  /**
   * Exports the first model as XML to the chosen file.
   */
  public void exportXML(){
    FileDialog fileDialog = new FileDialog(jaliceFrame, 
			"Export XML", FileDialog.SAVE);
    fileDialog.setDirectory(data_directory);
    fileDialog.setFile("*.xml");
    fileDialog.setVisible(true);
    if (fileDialog.getFile() != null){
      String filename = 
	fileDialog.getDirectory() + fileDialog.getFile();
      ((Model) models.elementAt(0)).export_xml(filename);
    }
    fileDialog.dispose();        
  }


  //update keyframe interpolator
  public void update_keyFraming(){
    spatialKeyframing.compute();
  }

  public void releaseAttachedCursor() {
    attachedCursor.setParent(null);
  }

  /**
   * "r" and "r3" pick the radial basis kernel. Any other label leaves the kernel as it is, but the
   * interpolation is still recomputed.
   */
  public void set_option(String label){
    if (label.equals("r")) 
      RadialBasisFunctionXYZ.type = RadialBasisFunctionXYZ.R;
    else if (label.equals("r3")) 
      RadialBasisFunctionXYZ.type = RadialBasisFunctionXYZ.R3; 
    update_keyFraming();
  }



  public void save_keys(){
    spatialKeyframing.save(jaliceFrame);
  }


  /**
   * Unlocks, reinitialises the key balls, clears the anchors, restores the initial pose and cursor
   * position, and then rebuilds the table before recomputing the interpolator.
   */
  public void init(){
    if (lockBall!=null) unlock();
    spatialKeyframing.initKeyBalls();
    selectedKeyBall = null;
    Locomotion.clear_anchors();
    getModel().set_parameters(initial_parameters);
    cursor.setPosition(new Vector3(0, 0.5, -0.5));
    register_visual_list();
    update_keyFraming();
  }


  /**
   * The lock ball becomes the base of the IK chain. The hierarchy is swapped for the IK step and
   * restored right after.
   */
  public void perform_IK_locked(){
    Model model = (Model) models.elementAt(0);
    lockBall.swap_parents_forIK(IK_handle, model);
    Transformable terminal = IK_handle.ballVehicle;
    Transformable base = lockBall.ballVehicle;
    Vector3 target_position = cursor.getPosition(base);
    InverseKinematics.adjust(target_position, terminal, base);
    lockBall.restore_hierarchy_forIK(IK_handle, model);
  }
  
  /**
   * The origin is moved to the box corner so the lid and body can be drawn at fixed offsets, then
   * moved back so later painting is unaffected. The body's offsets do not scale with TRASH_SIZE.
   */
  public void paint_trashbox(java.awt.Graphics g){
    g.setColor(java.awt.Color.red);
    Rectangle bbox = trash_box();
    g.translate(bbox.x, bbox.y);
    g.setColor(java.awt.Color.lightGray);
    g.fillRect(0, 0, TRASH_SIZE, 17);
    g.fillRect(3, 17, 44, 32);
    g.setColor(java.awt.Color.black);
    g.drawRect(0, 0, TRASH_SIZE, 17);
    g.drawRect(3, 17, 44, 32);
    g.drawRect(9, 17, 32, 32);
    g.drawRect(19, 17, 11, 32);
    g.translate(-bbox.x, -bbox.y);
  }

  /**
   * Deletes the previous model first. The cursor must exist before register_visual_list runs, and
   * initial_parameters is taken from the new model.
   */
  public void set_new_model(Model model){
    if (models.size() > 0) ((Model) models.elementAt(0)).delete();
    models = new Vector();
    models.addElement(model);
    setCursor(model.base);
    register_visual_list();
    initial_parameters = model.get_parameters();
  }
  
  public void camera(){
    ground.switch_camera();
  }

  /**
   * Both mouse points are projected onto the ground plane and the vertical part of their
   * difference is dropped. The offset is added in ground coordinates, then converted to scene
   * coordinates for the caller.
   */
  public Vector3 ground_slide(Point p, Point prev_p, Transformable vehicle){
    Vector3 pos =  ground.groundPlane.project(p);
    Vector3 prev_pos = ground.groundPlane.project(prev_p);
    Vector3 vec = Vector3.subtract(pos, prev_pos);
    vec.y = 0;
    Vector3 current_position = vehicle.getPosition(ground.groundVehicle);
    Vector3 target_position = Vector3.add(current_position, vec);
    return jaliceFrame.change_coords(target_position, ground.groundVehicle, jaliceFrame.scene);
  }

  /**
   * Vector.elementAt throws when no model is loaded.
   */
  public Model getModel(){
    return (Model) models.elementAt(0);
  }

  /**
   * Uses the same camera-facing plane as screen_slide but returns the absolute projected point
   * instead of an offset.
   */
  public Vector3 screen_project(Point p, Transformable vehicle){
    Vector3 base = vehicle.getPosition(jaliceFrame.scene);
    Vector3 normal  = jaliceFrame.cameraVehicle.getOrientation(jaliceFrame.scene)[0];
    if (ground.current_camera != 3) normal.y = 0;
    normal.normalize();
    Plane plane = new Plane(base, normal);
    Vector3 pos =  plane.project(p);
    return pos;
  }


}
