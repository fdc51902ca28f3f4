/*
 * Presents a tree of SbNode objects to Swing as a tree model. Children are read from each node's
 * children Vector, and a node counts as a leaf only when its level equals the maximum depth given
 * at construction. A separate Vector keeps listeners added through the underscore-prefixed
 * methods.
 */
package sb.client;

import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class SbDataTreeModel extends DefaultTreeModel
{
	protected Vector vecListeners = new Vector();

	/**
	 * Kept in step with the superclass root by setRoot, so getRoot returns the same node that
	 * DefaultTreeModel holds.
	 */
	SbNode hnRoot;

	// Max depth of the tree
	int iMaxDepth;


	public SbDataTreeModel(SbNode hnRootIn, int iMaxDepthIn)
	{
		super(hnRootIn);
		hnRoot = hnRootIn;
		iMaxDepth = iMaxDepthIn;
	}

	public Object getRoot()
	{
		return hnRoot;
	}
	public void setRoot(SbNode node)
	{
		hnRoot = node;
		super.setRoot(node);
	}

	public int getChildCount(Object node)
	{
		int iRetVal = 0;
		if(node != null)
			iRetVal = ((SbNode) node).getChildCount();

		return iRetVal;
	}

	public Object getChild(Object parent, int iIndex)
	{
		Object oRetVal = null;
		if(parent != null)
		{
			Vector vecChildren = ((SbNode) parent).getChildren();
			if(vecChildren != null)
			{
				// An index at or past the end of the child Vector yields null instead of throwing.
				if(iIndex < vecChildren.size())
					oRetVal = vecChildren.elementAt(iIndex);
			}
		}
		return oRetVal;
	}

	public boolean isLeaf(Object node)
	{
		if(node instanceof SbNode)
		{
			SbNode hn = (SbNode) node;
			// Leaf status depends only on depth, not on child count. For example, with iMaxDepth
			// 3, a childless node at level 2 is still not a leaf and simply shows no children.
			if(hn.getLevel() == iMaxDepth)
				return true;
		}

		return false;
	}

	public void valueForPathChanged(TreePath path, Object newVal) {}

	public void _addTreeModelListener(TreeModelListener tml)
	{
		// Null listeners and listeners already in the Vector are ignored, so each listener is
		// stored at most once.
		if(tml != null && !vecListeners.contains(tml))
			vecListeners.addElement(tml);
	}

	public void _removeTreeModelListener(TreeModelListener tml)
	{
		vecListeners.removeElement(tml);
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		// Stays -1 when the parent has no child Vector or the child is not among its children.
		int iRetVal = -1;
		Vector vecChildren = ((SbNode) parent).getChildren();
		if(vecChildren != null)
			iRetVal = vecChildren.indexOf(child);

		return iRetVal;
	}
}
