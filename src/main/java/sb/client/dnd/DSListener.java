/*
 * Drag-source callback that changes the cursor during a drag. It shows the copy-drop or
 * copy-no-drop cursor depending on whether the current drop action falls inside the action mask
 * given at construction.
 */
package sb.client.dnd;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

public class DSListener implements DragSourceListener {

    int _dragAction;
    
    /**
     * dragaction is a DnDConstants bit mask, matched against each event's drop action with bitwise
     * AND.
     */
    public DSListener(int dragaction) {
        _dragAction = dragaction;
    }

// from DragSourceListener

    public void dragDropEnd(DragSourceDropEvent e) {
        // An unsuccessful or rejected drop ends here with nothing further done.
        if ( ! e.getDropSuccess() ) 
            return;
        if (e.getDropAction() == DnDConstants.ACTION_MOVE) {
        }
    }

    public void dragEnter(DragSourceDragEvent e) {
        DragSourceContext context = e.getDragSourceContext();        

        int myaction = e.getDropAction();
        // Any shared bit is enough. With mask 3, a copy action (1) shows the drop cursor, while
        // ACTION_NONE (0) shows the no-drop cursor.
        if ( (myaction & _dragAction) != 0) {
            context.setCursor(DragSource.DefaultCopyDrop);
        } else {
            context.setCursor(DragSource.DefaultCopyNoDrop);
        }
    }

    public void dragOver(DragSourceDragEvent e) {
        DragSourceContext context = e.getDragSourceContext();
        int sourceActions = context.getSourceActions();
        int dropAction = e.getUserAction();
        int action = e.getDropAction();
        int targetAction = e.getTargetActions();
    }

    public void dragExit(DragSourceEvent e) {
        DragSourceContext context = e.getDragSourceContext();
    }

    public void dropActionChanged(DragSourceDragEvent e) {        
        DragSourceContext context = e.getDragSourceContext();
        // When the user changes the drop action mid-drag, the cursor is reset to no-drop without
        // checking it against the mask.
        context.setCursor(DragSource.DefaultCopyNoDrop);
    }

}
