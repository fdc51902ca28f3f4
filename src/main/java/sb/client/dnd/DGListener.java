/*
 * Starts a drag from the component when a recognized gesture's action overlaps the allowed action
 * mask. The payload comes from the SbDragAndDrop provider, and cursor feedback goes to the shared
 * source listener.
 */
package sb.client.dnd;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;

import sb.logger.SbLogger;

public class DGListener implements DragGestureListener {
        
    DragSourceListener _dsListener;
    SbDragAndDrop _dnd;
    int _dragAction;

    public DGListener(SbDragAndDrop dnd, int dragAction, DragSourceListener dsListener) {
        _dnd = dnd;
        _dsListener = dsListener;
        _dragAction = dragAction;
    }

    @Override
    //drag start
    public void dragGestureRecognized(DragGestureEvent e) {
        // The check is a bitwise AND. A move gesture (2) against ACTION_COPY_OR_MOVE (3) gives 2,
        // so the drag starts. Against a copy-only mask (1) it gives 0, so no drag starts.
        if ((e.getDragAction() & _dragAction) == 0)
            return;

        try{
            Transferable transferable = _dnd.getTransferable();
            e.startDrag(DragSource.DefaultCopyNoDrop, transferable, _dsListener);
        } catch ( Exception ex ) {
            // Failures from getTransferable or startDrag are logged, not thrown back to the event
            // dispatch thread.
            SbLogger.postMessage(ex);
        } //end catch
    }
}
