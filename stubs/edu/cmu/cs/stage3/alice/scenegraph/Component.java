// Stand-in for the tree node of the edu.cmu.cs.stage3 scene-graph library, which no registry serves.
// Written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph;

public class Component {
    Container parent;

    public Container getParent() { return parent; }

    /** Leaves the old parent's children and joins the new one's; null detaches. */
    public void setParent(Container parent) {
        if (this.parent != null) this.parent.children.removeElement(this);
        this.parent = parent;
        if (parent != null) parent.children.addElement(this);
    }
}
