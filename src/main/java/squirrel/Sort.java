/*
 * Orders objects by ascending numeric value using a recursive quicksort over [object, Double]
 * pairs. The two-vector form pairs them up, sorts the pairs, then keeps only the objects.
 */
package squirrel;

import java.util.Vector;

public class Sort {
  public static Vector sort(Vector objects, Vector values) {
    Vector v = new Vector();
    for (int i = 0; i < objects.size(); i++) {
      // The value at index i belongs to the object at index i, so values must be at least as long
      // as objects and hold Doubles.
      Object[] pair = {objects.elementAt(i), values.elementAt(i)};
      v.addElement(pair);
    }

    v = sort(v);

    Vector new_v = new Vector();
    for (int i = 0; i < v.size(); i++) {
      Object[] pair = (Object[]) v.elementAt(i);
      new_v.addElement(pair[0]);
    }

    return new_v;
  }

  public static Vector sort(Vector v) {
    if (v.size() < 2) return v;

    // The first pair is the pivot, and the rest are split around its value.
    Object[] pivot_pair = (Object[]) v.elementAt(0);

    double pivot = ((Double) pivot_pair[1]).doubleValue();

    Vector list1 = new Vector();
    Vector list2 = new Vector();
    for (int i = 1; i < v.size(); i++) {
      Object[] pair = (Object[]) v.elementAt(i);
      // Values equal to the pivot go left and end up before it. For example, (a,3),(b,1),(c,3)
      // with pivot 3 gives list1 [b,c], so the result is b, c, a.
      if (((Double) pair[1]).doubleValue() > pivot) {
        list2.addElement(pair);
      }
      else {
        list1.addElement(pair);
      }
    }

    list1 = sort(list1);
    list2 = sort(list2);

    Vector new_v = list1;
    new_v.addElement(pivot_pair);
    new_v = Util.connectVector(new_v, list2);

    return new_v;
  }
}
