/*
 * Mouse listener on a table header that turns a double press on a column into a sort request. It
 * marks the column in the SortButtonRenderer, stops any cell edit, reads the column's sort state
 * from the renderer, and sends the model column index and direction to the HeaderSortListener.
 * mouseReleased clears the pressed mark.
 */
package sb.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

/**
Listens for double clicks on a table header and passes a sort request to the listener.
*/
public class SbGridHeaderListener extends MouseAdapter
{
	JTableHeader header;
	SortButtonRenderer renderer;
	HeaderSortListener _listener;
	
	public SbGridHeaderListener(JTableHeader header,
		 SortButtonRenderer renderer, HeaderSortListener listener)
	{
		this.header = header;
		this.renderer = renderer;
		_listener = listener;
	}

	public void mousePressed(MouseEvent e)
	{
		// Single presses are ignored; any press with a click count of 2 or more sends a request.
		if( e.getClickCount() < 2 )
		{
			return;
		}
		
		int col = header.columnAtPoint(e.getPoint());
		// The renderer works with the view index, while the event carries the model index so that
		// sorting stays correct after columns are reordered.
		int sortCol = header.getTable().convertColumnIndexToModel(col);
		renderer.setPressedColumn(col);
		renderer.setSelectedColumn(col);
		header.repaint();

		if( header.getTable().isEditing() )                                                   
		{                                                                                       
			header.getTable().getCellEditor().stopCellEditing();                                  
		}

		boolean isAscent;
		// the DOWN state means the column is sorted ascending
		if( SortButtonRenderer.DOWN == renderer.getState(col) )
		{
			isAscent = true;
		}
		else
		{
			isAscent = false;
		}
		
		_listener.processEvent( new HeaderSortEvent( sortCol, isAscent ));
	}

	public void mouseReleased(MouseEvent e)
	{
		renderer.setPressedColumn(-1);
		header.repaint();
	}

	/**
	 * The base listener ignores every event; subclasses override processEvent to sort.
	 */
	public static class HeaderSortListener
	{
		public void processEvent( HeaderSortEvent event )
		{
		}
	}
	
	public static class HeaderSortEvent
	{
		int _sortCol;
		boolean _isAscent;
		
		public HeaderSortEvent( int sortCol, boolean isAscent )
		{
			_sortCol = sortCol;
			_isAscent = isAscent;
		}
		
		public int getSortCol()
		{
			return _sortCol;
		}
		
		public boolean isAscending()
		{
			return _isAscent;
		}
		
	}
	
}
