/*
 * Inert provider that accepts copy or move of SelectedString data. It has no component and no
 * payload, refuses every drop, and ignores every border call.
 */
package sb.client.dnd;

import java.awt.Color;
import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;

public class SbDragAndDropImplDefault implements SbDragAndDrop {

    @Override
    public boolean isDropOk(DropTargetDropEvent dtde, Object data) {
        // Because this returns false, DTListener reports each otherwise valid drop as
        // unsuccessful.
        return false;
    }

    @Override
    public Color getBorderColor() {
        return null;
    }

    @Override
    public void setBorderColor(Color green) {
        
    }

    @Override
    public void showBorder(boolean yn) {
        
    }

    @Override
    public int getaAcceptableActions() {
        // ACTION_COPY_OR_MOVE is the mask 3, so a source offering copy, move or both passes the
        // bitwise checks.
        return DnDConstants.ACTION_COPY_OR_MOVE;
    }

    @Override
    public DataFlavor[] getFlavors() {
        return SelectedString.flavors;
    }

    @Override
    public Component getComponent() {
        return null;
    }

    @Override
    public Transferable getTransferable() {
        return null;
    }

}
