/*
 * Shows another table model's rows in a sorted order without moving them. _rows maps each shown
 * row to a row of the wrapped model, and every read, edit and editability check goes through that
 * map. This model listens to the wrapped model, and any change there resets the map to identity
 * order, so a sort must be applied again afterwards.
 */
package sb.client;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another table model sorted by one column.
 */
public class SbGridSortingTableModel extends AbstractTableModel implements TableModelListener
{
	TableModel _model;
	/**
	 * Index i holds the wrapped-model row shown at row i; its length is the row count reported to
	 * the table.
	 */
	Integer [] _rows;

	public SbGridSortingTableModel( TableModel model )
	{
		_model = model;
		_model.addTableModelListener( this );
		resetRows();
	}

	void resetRows()
	{
		_rows = new Integer[ _model.getRowCount() ];
		for( int i=0; i<_rows.length; i++ )
			_rows[i] = Integer.valueOf( i );
	}

	/**
	* Returns the row of the sorted model that is shown at the given row.
	*/
	public int getRowTranslation( int iRow )
	{
		return _rows[ iRow ].intValue();
	}

	public void sortByColumn( final int iCol, final boolean isAscent )
	{
		Arrays.sort( _rows, new Comparator()
		{
			public int compare( Object o1, Object o2 )
			{
				Object v1 = _model.getValueAt( ((Integer) o1).intValue(), iCol );
				Object v2 = _model.getValueAt( ((Integer) o2).intValue(), iCol );
				int result;
				// Nulls sort first in ascending order: null against "a" gives 0 - 1 = -1, and two
				// nulls are equal. Comparables of the same class use compareTo, and other pairs
				// compare their text ignoring case.
				if( v1 == null || v2 == null )
					result = ( v1 == null ? 0 : 1 ) - ( v2 == null ? 0 : 1 );
				else if( v1 instanceof Comparable && v1.getClass() == v2.getClass() )
					result = ((Comparable) v1).compareTo( v2 );
				else
					result = v1.toString().compareToIgnoreCase( v2.toString() );
				// Negating the result turns the same ordering into descending order.
				return isAscent ? result : -result;
			}
		});
		fireTableDataChanged();
	}

	public void tableChanged( TableModelEvent e )
	{
		resetRows();
		// The event is passed on unchanged, and its row indexes refer to the wrapped model.
		fireTableChanged( e );
	}

	public int getRowCount()
	{
		return _rows.length;
	}

	public int getColumnCount()
	{
		return _model.getColumnCount();
	}

	public String getColumnName( int iCol )
	{
		return _model.getColumnName( iCol );
	}

	public Class getColumnClass( int iCol )
	{
		return _model.getColumnClass( iCol );
	}

	public boolean isCellEditable( int iRow, int iCol )
	{
		return _model.isCellEditable( getRowTranslation( iRow ), iCol );
	}

	public Object getValueAt( int iRow, int iCol )
	{
		return _model.getValueAt( getRowTranslation( iRow ), iCol );
	}

	public void setValueAt( Object value, int iRow, int iCol )
	{
		_model.setValueAt( value, getRowTranslation( iRow ), iCol );
	}
}
