/*
 * Offers a list of record-set rows in two flavors: the list object itself, or CSV text built from
 * the rows. The text path wraps the rows in a new record set, with the first row's record set as
 * parent, and hands it to the CSV exporter. The text is rebuilt on each request and never cached.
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
import java.util.Vector;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetFromVectorRows;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetToXML;
import sb.logger.SbLogger;

public class SelectedRows implements Transferable, ClipboardOwner {
	
    public static final DataFlavor outputfieldFlavor =
            new DataFlavor(List.class, "List");
    /**
     * This flavor equals SelectedString.outputfieldFlavor, since both have the same MIME type and
     * String class. A drop target using SelectedString.flavors, such as SbDragAndDropImplDefault,
     * therefore receives the CSV text.
     */
    public static final DataFlavor stringFlavor =
            new DataFlavor(String.class, "String");
    /**
     * The list comes first, then text, following the Transferable convention that the richest
     * flavor is listed first.
     */
    public static final DataFlavor[] flavors = {
        outputfieldFlavor,
        stringFlavor
    };
    private static final List flavorList = Arrays.asList(flavors);

    List _list;
    
    public SelectedRows(List rows) {
        _list = rows;
    }

    @Override
	public synchronized DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    @Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavorList.contains(flavor);
    }

    @Override
	public synchronized Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException, IOException {
        if (flavor.equals(outputfieldFlavor)) {
            return _list;
        }
        if (flavor.equals(stringFlavor)) {
            return getStringRepresentation();
        }
        throw new UnsupportedFlavorException(flavor);
    }

    public String getStringRepresentation() {
    	SbRecordSet rs = null;
    	try {
    		// An empty list makes get(0) throw. A first element that is not an SbRecordSetRow
    		// throws ClassCastException. Both are caught below and yield an empty string.
    		SbRecordSet rsP = ((SbRecordSetRow)_list.get(0)).getRecordSet();
    		// The rows are copied into a new Vector, so the record set is built over a copy of the
    		// list rather than the list itself.
    		rs = new SbRecordSetFromVectorRows(rsP, new Vector(_list), true);
    		return SbRecordSetToXML.toCSV(rs, true);
    	} catch ( Exception e ) {
    		SbLogger.postMessage(e);
    		return "";
    	}

	}

	@Override
	public void lostOwnership(Clipboard cliboard, Transferable contend) {
		// called when someone else takes over
	}
}
