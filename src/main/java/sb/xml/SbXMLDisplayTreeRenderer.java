package sb.xml;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import sb.client.SbNodeDOM;

/**
 * SbXMLDisplayTreeRenderer<br>
 * Description: Renders the SbNodeDOM nodes of the XML display with their tool tip.
 */
public class SbXMLDisplayTreeRenderer extends DefaultTreeCellRenderer
{
	public Component getTreeCellRendererComponent( JTree tree, Object value, boolean bSelected,
	    boolean bExpanded, boolean bLeaf, int iRow, boolean bHasFocus )
	{
		super.getTreeCellRendererComponent( tree, value, bSelected, bExpanded, bLeaf, iRow, bHasFocus );
		setToolTipText( value instanceof SbNodeDOM ? ( ( SbNodeDOM ) value ).getToolTip() : null );
		return this;
	}
}
