/*
 * Carries one String through drag and drop or the clipboard under one serialized-object flavor
 * with String as its representation class. SbDragAndDropImplDefault reports this flavor list as
 * the flavors it accepts.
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

public class SelectedString implements Transferable, ClipboardOwner {
    /**
     * This flavor equals SelectedRows.stringFlavor, since both share MIME type and representation
     * class. Text offered by SelectedRows therefore matches wherever this flavor list is used.
     */
    public static final DataFlavor outputfieldFlavor =
            new DataFlavor(String.class, "String");
    public static final DataFlavor[] flavors = {
        outputfieldFlavor,
    };
    private static final List flavorList = Arrays.asList(flavors);

    String _selected;

    
    public SelectedString(String selected) {
        _selected = selected;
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
            // The same String reference is returned, or null if the object was built with null.
            return _selected;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

	/**
	 * Losing clipboard ownership needs no cleanup, since the string stays held by this object.
	 */
	public void lostOwnership(Clipboard cliboard, Transferable contend) {
		// called when someone else takes over
	}


}
