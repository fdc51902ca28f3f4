/*
 * Carries one Integer through drag and drop or the clipboard under a single flavor, and hands back
 * the very object it was given.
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

public class SelectedInteger implements Transferable, ClipboardOwner {
    /**
     * A flavor built from a class gets MIME type application/x-java-serialized-object with Integer
     * as its representation class. DataFlavor equality compares only those, so the display name
     * "Integer" plays no part in matching.
     */
    public static final DataFlavor outputfieldFlavor =
            new DataFlavor(Integer.class, "Integer");
    public static final DataFlavor[] flavors = {
        outputfieldFlavor,
    };
    /**
     * isDataFlavorSupported uses List.contains, which applies the same DataFlavor.equals test as
     * getTransferData.
     */
    private static final List flavorList = Arrays.asList(flavors);

    Integer _selected;

    public SelectedInteger(int selected) {
        // Boxes the primitive so both constructors store an Integer.
        this(new Integer(selected));
    }

    public SelectedInteger(Integer selected) {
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
            // Returns the stored reference itself, which is null if the Integer constructor got
            // null.
            return _selected;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

	public void lostOwnership(Clipboard cliboard, Transferable contend) {
		// called when someone else takes over
	}
}
