package sb.client;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import sb.client.field.SbFormField;
import sb.util.SbException;
import sb.util.SbUtilities;

/**
 * Uses any SbFormField as the cell editor of a grid column.
 */
public class SbFormFieldTableCellEditor extends AbstractCellEditor implements TableCellEditor
{
	SbFormField _field;

	public SbFormFieldTableCellEditor( SbFormField field )
	{
		_field = field;
		Component c = field.getComponent();
		ActionListener stop = new ActionListener()
		{
			public void actionPerformed( ActionEvent e ) { stopCellEditing(); }
		};
		// a text cell ends on Enter, a combo-box or check-box cell when its value is chosen
		if( c instanceof JTextField )
			((JTextField) c).addActionListener( stop );
		else if( c instanceof JComboBox )
		{
			((JComboBox) c).putClientProperty( "JComboBox.isTableCellEditor", Boolean.TRUE );
			((JComboBox) c).addActionListener( stop );
		}
		else if( c instanceof AbstractButton )
			((AbstractButton) c).addActionListener( stop );
	}

	public SbFormField getField()
	{
		return _field;
	}

	public Component getTableCellEditorComponent( JTable table, Object value,
		boolean isSelected, int row, int column )
	{
		_field.setFieldValue( SbUtilities.getStringValue( value ) );
		return _field.getComponent();
	}

	public Object getCellEditorValue()
	{
		return _field.getFieldValue();
	}

	/**
	* A mouse starts editing with a double click, as a text cell editor does.
	*/
	public boolean isCellEditable( EventObject e )
	{
		if( e instanceof MouseEvent )
			return ((MouseEvent) e).getClickCount() >= 2;
		return true;
	}

	/**
	* Editing stops only when the field accepts its value.
	*/
	public boolean stopCellEditing()
	{
		try
		{
			_field.flushChanges();
		}
		catch( SbException se )
		{
			return false;
		}
		return super.stopCellEditing();
	}
}
