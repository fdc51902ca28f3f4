/*
 * Tree node for Swing trees that holds a name, a level, a data object and child nodes. The child
 * vector is created on first use, so getChildren never returns null. addChild links the child back
 * to this node as its parent, which getPath, getPathString and getParent rely on. Helpers collect
 * descendants in pre-order, build the root-to-node path, and walk a subtree in post-order.
 */
package sb.client;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.tree.TreeNode;

import sb.util.SbException;
import sb.util.SbTestImpl;

public class SbNode implements TreeNode, SbTestImpl {
  Vector vecChildren;
  SbNode hnParent;
  String sName;
  /**
   * Level as passed by the caller; it is never derived from the position in the tree.
   */
  int iLev;
  Object objData;
  public SbNode(SbNode hnParentIn, int iLevIn, String sN, Object htDataIn) {
    sName = sN; objData = htDataIn; hnParent = hnParentIn; iLev = iLevIn;
  }
  /**
   * Copies the name, level and data; the new node starts with no parent and no children.
   */
  public SbNode(SbNode node) {
    objData = node.getData();
    sName = node.getName();
    iLev = node.getLevel();

  }
  public void setData(Object oData) {
    objData = oData;
  }
  public int getLevel() { return iLev; }
  public Vector getChildren() { return getVec(); }
  public void removeChildren() { vecChildren = null; }
  /**
   * Clears only the child's entry here; the removed node keeps this node as its parent.
   */
  public boolean removeChild(SbNode hn) {
    Vector vecKids = getVec();
    if (vecKids == null) return false;
    boolean b = vecKids.removeElement(hn);
    return b;
  }
  /**
   * Appends in pre-order, depth first: each child, then all of its descendants, before the next
   * child.
   */
  public static void getDescendents(SbNode hnIn, Vector vecCopyInto) {
    Vector vecKids = hnIn.getChildren();
    if (vecKids == null) return;
    Enumeration en = vecKids.elements();
    while (en.hasMoreElements()) {
      SbNode hnKid = (SbNode) en.nextElement();
      vecCopyInto.addElement(hnKid); getDescendents(hnKid, vecCopyInto);
    }
  }
  protected Vector getVec() {if (vecChildren == null) { vecChildren = new Vector(); } return vecChildren; }
  private void setParent(SbNode hn) { hnParent = hn; }
  public void addChild(SbNode hn) { getVec().addElement(hn); hn.setParent(this); }
  public int getChildCount() {return getChildren().size();}
  public String toString() { return sName; }
  public String getNodeName() {return sName;}
  public String getName() {return sName;}
  public void setName(String sNameIn) {sName = sNameIn;}

  /**
  * @return the user object
  */
  public Object getData() {return objData;}

  public Enumeration children() { return getChildren().elements(); }
  public boolean isLeaf() { if (getChildren().size() == 0) return true; return false; }

  public boolean getAllowsChildren() { return true; }
  public int getIndex(TreeNode hn) { return getChildren().indexOf(hn);  }
  public TreeNode getParent() { return hnParent; }
  public TreeNode getChildAt(int i) { return (TreeNode) getChildren().elementAt(i); }

public SbNode[] getPath() {
    return getPathToRoot(this, 0);
}

/**
 * Depth counts the nodes seen so far; past the root, the array is allocated at that size and
 * filled from the root down as calls return. For R to A to B, calling on B reaches null with depth
 * 3, and R, A and B land at indices 0, 1 and 2. A null node with depth 0 gives null.
 */
protected SbNode[] getPathToRoot(SbNode aNode, int depth) {
    SbNode[] retNodes;

    /* Check for null, in case someone passed in a null node, or
       they passed in an element that isn't rooted at root. */
    if(aNode == null) {
        if(depth == 0)
       return null;
        else
       retNodes = new SbNode[depth];
    }
    else {
        depth++;
        retNodes = getPathToRoot((SbNode)aNode.getParent(),
                                 depth);
        retNodes[retNodes.length - depth] = aNode;
    }
    return retNodes;
}

/**
 * Returns an enumeration that traverses the subtree rooted at this node
 * in post-order: children come before their parent, and this node is
 * returned last.
 */
public Enumeration getPostOrderEnumeration() {
    return new PostorderEnumeration(this);
}
/**
 * Joins node names from the root down to this node, in the order getPath returns them.
 */
public String getPathString() {
  SbNode[] nodes = getPath();
  String path = "";
  for (int i = 0; i < nodes.length; i++) {
    if (i > 1) path = path + "/";
    path = path + nodes[i].getNodeName();
  }
  return path;
}

public static final Enumeration EMPTY_ENUMERATION = new Enumeration() {
	public boolean hasMoreElements() { return false; }
	public Object nextElement() {
	  throw new NoSuchElementException("No more elements");
	}
};

/**
 * Returns the whole subtree of each child in turn, then the root, and only then is hasMoreElements
 * false. For r with children a and b: a's subtree, b's subtree, then r.
 */
final class PostorderEnumeration implements Enumeration {
    protected TreeNode root;
    protected Enumeration children;
    protected Enumeration subtree;

    public PostorderEnumeration(TreeNode rootNode) {
        super();
        root = rootNode;
        children = root.children();
        subtree = SbNode.EMPTY_ENUMERATION;
    }

    public boolean hasMoreElements() {
        return root != null;
    }

    public Object nextElement() {
        Object retval;

        if (subtree.hasMoreElements()) {
            retval = subtree.nextElement();
        } else if (children.hasMoreElements()) {
            // Each child gets its own nested enumeration, so the recursion depth follows the tree
            // depth.
            subtree = new PostorderEnumeration((TreeNode)children.nextElement());
            retval = subtree.nextElement();
        } else {
            retval = root;
            root = null;
        }

        return retval;
    }

} // End of class PostorderEnumeration
  public void doTest(Object out, String sFromGUI) throws SbException {
  }
  public static void main(String[] as) {
    SbTesterFrameGeneric tester = new SbTesterFrameGeneric();
    tester.doTest(new SbNode(null,1,null,null));
  }
}
