/*
 * Wraps one SbRecordSetRow as a Transferable for drag and drop or the clipboard. It is offered
 * under one serialized-object flavor whose representation class is SbRecordSetRow.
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

import sb.client.data.SbRecordSetRow;

public class SelectedRow implements Transferable, ClipboardOwner {
    /**
     * Receivers match this flavor by MIME type and the SbRecordSetRow class. The display name is
     * not compared.
     */
    public static final DataFlavor outputfieldFlavor =
            new DataFlavor(SbRecordSetRow.class, "SbRecordSetRow");
    public static final DataFlavor[] flavors = {
        outputfieldFlavor,
    };
    private static final List flavorList = Arrays.asList(flavors);

    SbRecordSetRow _row;
    
    public SelectedRow(SbRecordSetRow row) {
        _row = row;
    }

    public synchronized DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavorList.contains(flavor);
    }

    public synchronized Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException {
        if (flavor.equals(outputfieldFlavor)) {
            // The stored row reference is returned, not a copy.
            return _row;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

	/**
	 * Losing clipboard ownership needs no cleanup, since the object only holds a reference to the
	 * row.
	 */
	public void lostOwnership(Clipboard cliboard, Transferable contend) {
		// called when someone else takes over
	}
}
