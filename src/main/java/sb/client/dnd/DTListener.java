/*
 * Makes one component both a drop target and a drag source, and leaves each decision to the
 * SbDragAndDrop provider: the action mask, the accepted flavors, the border visuals and the final
 * accept check in isDropOk. The constructor registers this listener on a new DropTarget. It also
 * hooks a default gesture recognizer to a DGListener, which shares a DSListener for cursor
 * feedback. The dragEnter, dragOver and dropActionChanged events each rerun one flavor-and-action
 * test. drop repeats that test, then reads the data in the first matching flavor.
 */
package sb.client.dnd;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

public class DTListener implements DropTargetListener {
        
    SbDragAndDrop _dnd;
    DropTarget    _dropTarget;
    DragSource    _dragSource;
    DSListener    _dsListener;
    DGListener    _dgListener;

    public DTListener(SbDragAndDrop dnd) {
        _dnd = dnd;
        // The DropTarget attaches itself to the provider's component. The final true makes it
        // active at once.
        _dropTarget = new DropTarget(_dnd.getComponent(), 
                                     _dnd.getaAcceptableActions(),
                                     this, 
                                     true);
        _dragSource = DragSource.getDefaultDragSource();
        _dsListener = new DSListener( _dnd.getaAcceptableActions() );
        _dgListener = new DGListener(_dnd, _dnd.getaAcceptableActions(), _dsListener);

        _dragSource.createDefaultDragGestureRecognizer(_dnd.getComponent(),
        _dnd.getaAcceptableActions(), _dgListener);
    }

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
        if ( ! isDragOk(dtde) ) {
            dtde.rejectDrag();
            return;
        }
        // A green border marks an acceptable drag while the pointer is over the component.
        // dragExit hides it again.
        _dnd.setBorderColor(Color.green);
        _dnd.showBorder(true);
        dtde.acceptDrag(_dnd.getaAcceptableActions());
	}

	@Override
    public void dragOver(DropTargetDragEvent dtde) {
        if ( ! isDragOk(dtde) ) {
            dtde.rejectDrag();
            return;
        }
        dtde.acceptDrag(_dnd.getaAcceptableActions());
    }

	@Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
        if ( ! isDragOk(dtde) ) {
            dtde.rejectDrag();
            return;
        }
        dtde.acceptDrag(_dnd.getaAcceptableActions());
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
        _dnd.setBorderColor(Color.green);
        _dnd.showBorder(false);
	}
	
	@Override
	public void drop(DropTargetDropEvent dtde) {
        DataFlavor[] flavors = _dnd.getFlavors();
        DataFlavor chosen = null;
        
        // The provider's flavor order is the preference order. The first flavor the drag supports
        // wins, even if later ones are supported too.
        for ( int i = 0; i < flavors.length; ++i ) {
            if ( dtde.isDataFlavorSupported(flavors[i]) ) {
                chosen = flavors[i];
                break;
            }
        }
        if ( chosen == null ) {
            dtde.rejectDrop();
            return;
        }
        int sa = dtde.getSourceActions();
        // The drop is refused when the source offers no action inside the mask, for example a
        // copy-only source (1) against a move-only mask (2).
        if ( (sa & _dnd.getaAcceptableActions() ) == 0 ) {
            dtde.rejectDrop();
            _dnd.showBorder(false);
            return;
        }

        Object data = null;
        try { 
            // The drop is accepted with the full mask before the transferred data is read.
            dtde.acceptDrop(_dnd.getaAcceptableActions());
            data = dtde.getTransferable().getTransferData(chosen);
            if ( data == null ) {
                return;
            }
        } catch ( Throwable t ) {
            t.printStackTrace();
            dtde.dropComplete(false);
            _dnd.showBorder(false);
            return;
        }
        // The provider decides whether the fetched data is used. Its answer is the success flag
        // reported to the drag source through dropComplete.
        if ( _dnd.isDropOk(dtde, data) ) {
            dtde.dropComplete(true);
            _dnd.showBorder(false);
            return;
            
        } else {
            dtde.dropComplete(false);
            _dnd.showBorder(false);
            return;
        }
    }
    
    /**
     * Runs the same flavor-then-action test as drop, without reading data. It returns true only if
     * at least one provider flavor is supported by the drag and one source action lies inside the
     * mask.
     */
    private boolean isDragOk(DropTargetDragEvent dtde) {
        DataFlavor[] flavors = _dnd.getFlavors();
        DataFlavor chosen = null; 
        
        for ( int i = 0; i < flavors.length; ++i ) {
            if ( dtde.isDataFlavorSupported(flavors[i]) ) {
                chosen = flavors[i];
                break;
            }
        }
        if ( chosen == null ) {
            return false;
        }
        
        int sa = dtde.getSourceActions();
        if ( (sa & _dnd.getaAcceptableActions() ) == 0 ) {
            return false;
        }
        return true;
    }
    

}
