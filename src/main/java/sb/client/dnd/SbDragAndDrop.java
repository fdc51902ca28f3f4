/*
 * Contract a component implements so DGListener and DTListener can drag from it and drop onto it.
 * It covers the outgoing payload, the component, the action mask, the accepted flavors, the drop
 * decision and the border visuals.
 */
package sb.client.dnd;

import java.awt.Color;
import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;

public interface SbDragAndDrop {

    //Dragging
    Transferable getTransferable();

    
    //Dropping    
    public Component getComponent();
    public int getaAcceptableActions();
    public DataFlavor[] getFlavors();
    public boolean isDropOk(DropTargetDropEvent dtde, Object data);


    //Visuals used for Dropping    
	public Color getBorderColor();
	public void setBorderColor(Color green);
	public void showBorder(boolean yn);
    
}
