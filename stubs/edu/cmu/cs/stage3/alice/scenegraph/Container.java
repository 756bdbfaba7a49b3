// Stand-in for the node with children of the edu.cmu.cs.stage3 scene-graph library, which no registry serves.
// Written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph;

import java.util.Vector;

public class Container extends Component {
    Vector children = new Vector();

    public Component[] getChildren() {
        synchronized (children) {
            Component[] result = new Component[children.size()];
            children.copyInto(result);
            return result;
        }
    }
}
