package sb.client.data;

import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;

import sb.client.SbNode;
import sb.util.SbMessage;
import sb.util.SbUtilities;

public class SbRecordSetTreeModel extends DefaultTreeModel {
/**
 * @param aoRs record set whose rows carry the node level in column "lev"
 */
public SbRecordSetTreeModel(SbRecordSet aoRs) {
	super(new SbNode(null, 0, "Root", null));
	buildTree(aoRs);
}
public void buildTree(SbRecordSet aoRsNodeData) {
    
    try {
        Vector	vecNodeStack	= new Vector();
    
        SbNode  hnNodeCurrent	= (SbNode)getRoot();
        SbNode	hnNodeLast		= hnNodeCurrent;
    
        int	iKids	= aoRsNodeData.getTotalRowCount();
    
        SbNode	joNewNode	= null;
    
        for(int iIndex = 0;iIndex < iKids;iIndex++)	{
            SbRecordSetRow	joRow	= aoRsNodeData.getRow(iIndex);
    
            int	jiLev	= SbUtilities.getInt(joRow.getColumnValue("lev"));
            
            String	sID			= joRow.getColumnValue("ID").toString();
            String	sLastName	= (String)joRow.getColumnValue("LastName");
            String	sFirstName	= SbUtilities.ifNullOrEmpty("", (String)joRow.getColumnValue("FirstName"));
    
            joNewNode	= new SbNode(hnNodeCurrent, jiLev, sLastName, null);
    
            int	iCLev	= hnNodeLast.getLevel();
    
            if(jiLev == iCLev)	{	// At current level, insert new node into same parent's children
                hnNodeCurrent.addChild(joNewNode);
            }
            else if(jiLev > iCLev)	{ 	// We're dropping a level, new node will be in the last node's children
                vecNodeStack.addElement(hnNodeCurrent);
                hnNodeCurrent	= hnNodeLast;
                hnNodeCurrent.addChild(joNewNode);
            }
            else if(jiLev < iCLev)	{ 	// Moving back up, pop parents until one is above the new level
                while(vecNodeStack.size() > 0)	{
                    hnNodeCurrent	= (SbNode)vecNodeStack.lastElement();
                    vecNodeStack.removeElement(vecNodeStack.lastElement());
                    if(hnNodeCurrent.getLevel() < jiLev)	{
                        break;
                    }
                }
                hnNodeCurrent.addChild(joNewNode);
            }
    
            hnNodeLast	= joNewNode;
        }
    }
    catch(Exception e)  {
        SbMessage.showMessageBox(e, "Error building tree");
    }
}
}
