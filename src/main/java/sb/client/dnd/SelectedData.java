/*
 * Wraps one selected object (a tree path, a string or a record-set row) in a single-flavor
 * Transferable for drag and drop, so the receiver gets this wrapper from getTransferData and then
 * calls the accessor matching what was dragged.
 */
package sb.client.dnd;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.tree.TreePath;

import sb.client.SbNode;
import sb.client.data.SbRecordSetRow;

public class SelectedData implements Transferable, ClipboardOwner {

    /**
     * The representation class is SelectedData itself, so a transfer hands over this wrapper
     * object.
     */
    public static final DataFlavor outputfieldFlavor =
            new DataFlavor(SelectedData.class, "SelectedData");
    public static final DataFlavor[] flavors = {
        outputfieldFlavor,
    };
    private static final List flavorList = Arrays.asList(flavors);

    Object _selected;

    
    public SelectedData(Object selected) {
        _selected = selected;
    }

    public synchronized DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavorList.contains(flavor);
    }
    
    /**
     * Valid only when the selection is a TreePath whose last component is an SbNode; otherwise the
     * casts throw ClassCastException.
     */
    public SbNode getSbNode() {
        return (SbNode) ((TreePath)_selected).getLastPathComponent();
    }
    
    /**
     * Like getSbRow, this throws ClassCastException if a different type was wrapped.
     */
    public String getString() {
        return (String) _selected;
    }

    public SbRecordSetRow getSbRow() {
        return (SbRecordSetRow) _selected;
    }

    public synchronized Object getTransferData(DataFlavor flavor)
    		throws UnsupportedFlavorException, IOException {
        // The one accepted flavor returns the wrapper itself rather than the wrapped object.
        if (flavor.equals(outputfieldFlavor)) {
            return this;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

	public void lostOwnership(Clipboard cliboard, Transferable contend) {
		// called when someone else takes over
	}
}
