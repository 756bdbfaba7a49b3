/*
 * Turns key balls into a pose for any knot: each ball has a knot and one matrix per joint.
 * compute() gathers the knot and matrices of every ball, and set() regroups them by joint. One
 * FunctionSet per joint then fits radial basis functions over the knots, for position and the
 * three axis rows, or for quaternion components when USE_QUATERNION is on. get_parameters
 * evaluates every joint at a knot and hands off to filter when one is set. Load and save use a
 * text format: "balls N", "models M", then for each ball a position line and M lines of 16 matrix
 * entries.
 */
package squirrel;

import edu.cmu.cs.stage3.math.Matrix33;
import edu.cmu.cs.stage3.math.Matrix44;
import edu.cmu.cs.stage3.math.Quaternion;
import edu.cmu.cs.stage3.math.Vector3;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

public class SpatialKeyframing {
  /**
   * Shared by all instances and read both when FunctionSets are built and when they are evaluated,
   * so it must not change in between: the quaternion functions exist only if it was on at build
   * time.
   */
  public static boolean USE_QUATERNION = false;
  Vector keyBalls = new Vector();
  /**
   * When non-null, compute and get_parameters hand off to it instead of using functionSets
   * directly.
   */
  Filter filter;
  /**
   * One entry per joint, rebuilt whole by set_fuctionSets, and null after compute runs with no key
   * balls.
   */
  FunctionSet[] functionSets;

  /**
   * Each key is a [Knot, Matrix44[]] pair. The joint count comes from the first key, so keys must
   * be non-empty. For example, 3 keys with 2 joints give parameters[2][3], where parameters[j][i]
   * is joint j at key i.
   */
  public void set(Vector keys) {
    int key_size = keys.size();
    int joint_size = ((Matrix44[]) ((Object[]) keys.elementAt(0))[1]).length;
    
    Knot[] knots = new Knot[key_size];
    Matrix44[][] parameters = new Matrix44[joint_size][key_size];
    
    for (int i = 0; i < key_size; i++) {
      Object[] pair = (Object[]) keys.elementAt(i);
      knots[i] = (Knot) pair[0];
      Matrix44[] key_parameters = (Matrix44[]) pair[1];
      for (int j = 0; j < joint_size; j++) {
        parameters[j][i] = key_parameters[j];
      }
    }

    set_fuctionSets(knots, parameters);
  }

  public Matrix44[] get_parameters(Knot pos) {
    if (filter != null) {
      return filter.get_parameters(pos, this);
    }
    else {
      return get_parameters_main(pos);
    } 
  }

  public void hide_keyBalls() {
    for (int i = 0; i < keyBalls.size(); i++) {
      ((KeyBall) keyBalls.elementAt(i)).hide();
    }
  }

  /**
   * Writes the 16 entries row by row on one line, each preceded by a space. load_KeyBall reads
   * them back in the same order, and StringTokenizer skips the leading space.
   */
  public static void save_matrix(Matrix44 matrix, PrintWriter pw) {
    String string = "";
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 4; j++) {
        string = string + " " + matrix.getItem(i, j);
      }
    }

    pw.println(string);
  }

  public void set_fuctionSets(Knot[] knots, Matrix44[][] parameters) {
    int joint_size = parameters.length;
    functionSets = new FunctionSet[joint_size];
    for (int i = 0; i < joint_size; i++) {
      functionSets[i] = new FunctionSet(knots, parameters[i]);
    }
  }

  /**
   * Interpolators for one joint, mapping a knot to that joint's matrix.
   */
  class FunctionSet {
    RadialBasisFunctionXYZ function_p;
    RadialBasisFunctionXYZ function_x_axis;
    RadialBasisFunctionXYZ function_y_axis;
    RadialBasisFunctionXYZ function_z_axis;

    RadialBasisFunction qx;
    RadialBasisFunction qy;
    RadialBasisFunction qz;
    RadialBasisFunction qw;

    // Iteratively pushes the three axes toward an orthonormal frame.
    public Matrix33 normalize(Vector3 x_axis, Vector3 y_axis, Vector3 z_axis) {
      double x = x_axis.getLength();
      double y = y_axis.getLength();
      double z = z_axis.getLength();
      x_axis.normalize();
      y_axis.normalize();
      z_axis.normalize();

      // Runs at most 10 rounds and stops early once the sum of squared pairwise dot products falls
      // below 1e-6.
      for (int i = 0; i < 10; i++) {
        double r =   Vector3.dotProduct(x_axis, y_axis)
                   * Vector3.dotProduct(x_axis, y_axis)
                   + Vector3.dotProduct(y_axis, z_axis)
                   * Vector3.dotProduct(y_axis, z_axis)
                   + Vector3.dotProduct(z_axis, x_axis)
                   * Vector3.dotProduct(z_axis, x_axis);
        if (r < 1.0e-6) {
          break;
        }

        // The old axes are held so all three new axes are computed from the same round rather than
        // from partly updated values.
        Vector3 a = x_axis;
        Vector3 b = y_axis;
        Vector3 c = z_axis;

        // Each axis is averaged with the cross product of the other two, which is where it would
        // lie in an orthogonal frame. For example, with x=(1,0,0) and z=(0,0,1), z×x=(0,1,0) pulls
        // a tilted y back toward perpendicular.
        Vector3 a2 = Vector3.crossProduct(b, c);
        a2.normalize();
        Vector3 b2 = Vector3.crossProduct(c, a);
        b2.normalize();
        Vector3 c2 = Vector3.crossProduct(a, b);
        c2.normalize();

        x_axis = Vector3.add(a, a2);
        x_axis.normalize();
        y_axis = Vector3.add(b, b2);
        y_axis.normalize();
        z_axis = Vector3.add(c, c2);
        z_axis.normalize();
      }

      return new Matrix33(x_axis, y_axis, z_axis);
    }

    /**
     * Splits each key matrix into its position and three axis rows and fits a separate function to
     * each; parameters must have one matrix per knot.
     */
    FunctionSet(Knot[] knots, Matrix44[] parameters) {
      int size = knots.length;
      Vector3[] ps = new Vector3[size];
      Vector3[] xs = new Vector3[size];
      Vector3[] ys = new Vector3[size];
      Vector3[] zs = new Vector3[size];

      for (int i = 0; i < size; i++) {
        Matrix44 parameter = parameters[i];
        ps[i] = parameter.getPosition();

        xs[i] = parameter.getAxes().getRow(0);
        ys[i] = parameter.getAxes().getRow(1);
        zs[i] = parameter.getAxes().getRow(2);
      }

      function_p = new RadialBasisFunctionXYZ(knots, ps);

      function_x_axis = new RadialBasisFunctionXYZ(knots, xs);
      function_y_axis = new RadialBasisFunctionXYZ(knots, ys);
      function_z_axis = new RadialBasisFunctionXYZ(knots, zs);

      if (USE_QUATERNION) {
        double[] qxs = new double[size];
        double[] qys = new double[size];
        double[] qzs = new double[size];
        double[] qws = new double[size];
  
        for (int i = 0; i < size; i++) {
          Matrix44 parameter = parameters[i];
          Quaternion q = parameter.getAxes().getQuaternion();
          qxs[i] = q.x;
          qys[i] = q.y;
          qzs[i] = q.z;
          qws[i] = q.w;
        }

        qx = new RadialBasisFunction(knots, qxs);
        qy = new RadialBasisFunction(knots, qys);
        qz = new RadialBasisFunction(knots, qzs);
        qw = new RadialBasisFunction(knots, qws);
      }
    }

    /**
     * The quaternion is renormalized because interpolating its four components separately does not
     * keep unit length. The axis path is orthogonalized by normalize for the same reason.
     */
    Matrix44 get_parameter(Knot pos) {
      Vector3 p;
      Matrix33 m;
      p = function_p.get(pos);

      if (USE_QUATERNION) {
        Quaternion q = new Quaternion(qx.get(pos), qy.get(pos), qz.get(pos), qw.get(pos));
        q.normalize();
        return new Matrix44(q, p);
      }
      else {
        Vector3 x_axis = function_x_axis.get(pos);
        Vector3 y_axis = function_y_axis.get(pos);
        Vector3 z_axis = function_z_axis.get(pos);

        m = normalize(x_axis, y_axis, z_axis);
        
        return new Matrix44(m, p);
      }
    }
  }

  /**
   * Returns null when the dialog is cancelled; otherwise it returns a new instance holding the
   * file's key balls.
   */
  public static SpatialKeyframing load(Frame frame) {
    SpatialKeyframing spatialKeyframing = null;
    FileDialog fileDialog = new FileDialog(frame, "Load Part", java.awt.FileDialog.LOAD);
    fileDialog.setDirectory(Squirrel.data_directory);
    fileDialog.setFile("*.key");
    fileDialog.setVisible(true);
    if (fileDialog.getFile() != null) {
      String filename = fileDialog.getDirectory() + fileDialog.getFile();
      spatialKeyframing = new SpatialKeyframing();
      spatialKeyframing.load_KeyBalls(filename);
    }
    fileDialog.dispose();
    return spatialKeyframing;
  }

  /**
   * Deletes each ball before dropping the list. functionSets is left as it was until compute runs
   * again.
   */
  public void initKeyBalls() {
    for (int i = 0; i < keyBalls.size(); i++) {
      ((KeyBall) keyBalls.elementAt(i)).delete();
    }
    keyBalls = new Vector();
  }

  /**
   * On IOException the message is printed and keyBalls keeps its earlier contents.
   */
  public void load_KeyBalls(String filename) {
    try {
      FileInputStream fis = new FileInputStream(filename);
      BufferedReader r = new BufferedReader(new InputStreamReader(fis));
      keyBalls = load_KeyBalls(r);
      r.close();
    }
    catch (IOException e) {
      System.out.println("Error in ObjFile.load()");
    }
  }

  /**
   * The first two lines are a label followed by a count, and the label token is skipped. A
   * malformed number throws NumberFormatException, which is not caught here. The local keyBalls is
   * a new vector returned to the caller, not the field.
   */
  public Vector load_KeyBalls(BufferedReader r) {
    try {
      StringTokenizer st = new StringTokenizer(r.readLine());
      st.nextToken();
      int ball_count = (new Integer(st.nextToken())).intValue();
      st = new StringTokenizer(r.readLine());
      st.nextToken();
      int model_count = (new Integer(st.nextToken())).intValue();

      Vector keyBalls = new Vector();
      for (int i = 0; i < ball_count; i++) {
        keyBalls.addElement(load_KeyBall(r, model_count));
      }
      return keyBalls;
    }
    catch (IOException e) {
      System.out.println("Error in ObjFile.load()");
    }
    return null;
  }

  public void save(Frame frame) {
    FileDialog fileDialog = new FileDialog(frame, "Save Part", java.awt.FileDialog.SAVE);
    fileDialog.setDirectory(Squirrel.data_directory);
    fileDialog.setFile("*.key");
    fileDialog.setVisible(true);
    if (fileDialog.getFile() != null) {
      String filename = fileDialog.getDirectory() + fileDialog.getFile();
      save_KeyBalls(filename);
    }
    fileDialog.dispose();
  }

  /**
   * Reads one ball: a line "x y z", then model_count lines of 16 numbers in the row order written
   * by save_matrix. The ball is bound to this instance.
   */
  public KeyBall load_KeyBall(BufferedReader r, int model_count) {
    try {
      StringTokenizer st = new StringTokenizer(r.readLine());

      Vector3 v = new Vector3();
      v.x = (new Double(st.nextToken())).doubleValue();
      v.y = (new Double(st.nextToken())).doubleValue();
      v.z = (new Double(st.nextToken())).doubleValue();

      Matrix44[] parameters = new Matrix44[model_count];
      for (int n = 0; n < model_count; n++) {
        st = new StringTokenizer(r.readLine());
        Matrix44 matrix = new Matrix44();
        for (int i = 0; i < 4; i++) {
          for (int j = 0; j < 4; j++) {
            matrix.setItem(i, j, (new Double(st.nextToken())).doubleValue());
          }
        }
        parameters[n] = matrix;
      }

      KeyBall keyBall = new KeyBall(this);
      keyBall.setPosition(v);
      keyBall.parameters = parameters;
      return keyBall;
    }
    catch (IOException e) {
      System.out.println("Error in ObjFile.load()");
    }
    return null;
  }

  /**
   * With no filter and no balls, functionSets becomes null, so get_parameters_main returns null
   * until balls are added and compute runs again.
   */
  public void compute() {
    if (filter != null) {
      filter.update_keyFraming(this);
    }
    else {
      if (keyBalls.size() == 0) {
        functionSets = null;
        return;
      }

      Vector keys = new Vector();
      for (int i = 0; i < keyBalls.size(); i++) {
        KeyBall keyBall = (KeyBall) keyBalls.elementAt(i);
        Object[] pair = new Object[2];
        pair[0] = keyBall.getKnot();
        pair[1] = keyBall.parameters;
        keys.addElement(pair);
      }
  
      set(keys);
    }
  }

  /**
   * Returns one matrix per joint in functionSets order, or null when nothing has been computed.
   */
  public Matrix44[] get_parameters_main(Knot pos) {
    if (functionSets == null) return null;
    int size = functionSets.length;
    Matrix44[] parameters = new Matrix44[size];
    for (int i = 0; i < size; i++) {
      parameters[i] = functionSets[i].get_parameter(pos);
    }
    return parameters;
  }

  public void show_keyBalls() {
    for (int i = 0; i < keyBalls.size(); i++) {
      ((KeyBall) keyBalls.elementAt(i)).show();
    }
  }

  public void save_KeyBalls(String filename) {
    try {
      FileOutputStream fos = new FileOutputStream(filename);
      BufferedOutputStream bos = new BufferedOutputStream(fos);
      PrintWriter pw = new PrintWriter(bos);
      save_KeyBalls(pw);
      pw.flush();
      pw.close();
      // PrintWriter keeps write errors to itself, so they are asked for here.
      if (pw.checkError()) throw new IOException("write error");
    }
    catch (Exception e) {
      System.out.println("Error in SpatialKeyframing.save() " + e);
    }
  }

  public void save_KeyBalls(PrintWriter pw) {
    pw.println("balls " + keyBalls.size());
    // The model count is taken from the first ball, so keyBalls must be non-empty and every ball
    // should have that many matrices for the file to load back.
    pw.println("models " + ((KeyBall) keyBalls.elementAt(0)).parameters.length);

    for (int i = 0; i < keyBalls.size(); i++) {
      KeyBall keyBall = (KeyBall) keyBalls.elementAt(i);

      Vector3 v = keyBall.getPosition(null);
      pw.println("" + v.x + " " + v.y + " " + v.z);
      for (int j = 0; j < keyBall.parameters.length; j++) {
        save_matrix(keyBall.parameters[j], pw);
      }
    }
  }

  /**
   * Reads the model from the global Squirrel.squirrel instance rather than from this object.
   */
  public Model get_model() {
    return Squirrel.squirrel.getModel();
  }
}
