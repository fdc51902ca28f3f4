/*
 * Modal dialog that lets the user join one table to another by picking a field in each, then
 * stores that pair as a foreign key in the data source's metadata. The constructor fills the left
 * field list and the list of other tables, then shows the dialog and blocks until it is hidden.
 * Choosing a table runs syncDisplay, which loads that table's fields and preselects a field name
 * the two tables share. OK replaces the stored key for the table pair, writes the metadata cache
 * and builds the SQLTableLinkage that getLinkage returns.
 */
package sb.sql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.DefaultListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetColumn;
import sb.client.data.SbRecordSetListModel;
import sb.client.data.SbRecordSetRow;
import sb.datasource.DataSource;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbUtilities;

public class SQLTableLinkageChooserDialog extends SQLTableLinkageChooserDialog_GUI
{
	
	DataSource _source;
	String _table;
	String[] _tables;
	ActionListener _saveListener;
	/**
	 * Only the OK path assigns this, so callers get null after Cancel, after closing the window or
	 * after a failed save.
	 */
	SQLTableLinkage _linkage;
	
	public SQLTableLinkageChooserDialog(DataSource source, String[] tables, String table) throws SbException
	{
		this._source = source;
		this._table = table;
		this._tables = tables;
		// The lists are filled before setVisible because the modal dialog blocks this constructor
		// until it is hidden.
		populateGUI();
		this.setSize(400,400);
		SbUtilities.centerWindow(this);
		this.setVisible(true);
	}
	
	private void populateGUI() throws SbException
	{
		this._labHeader.setText("Choose how to link table: " + _table);
		
		SbRecordSet rsColsLeft = this._source.getMetaData().getTableColumns(this._table);
		SbRecordSetListModel model = new SbRecordSetListModel();
		model.setSource(rsColsLeft, 1);			
		this._listLeft.setModel(model);
		this._labLeft.setText("Table " + this._table + "'s fields");

		DefaultListModel df = new DefaultListModel();
		for (int i = 0; i < this._tables.length; i++)
		{
			// The table being linked is left out of the targets; a name that appears twice in
			// tables is listed twice.
			if (!this._tables[i].equals(this._table))
				df.addElement(this._tables[i]);			
		}
		this._listTables.setModel(df);
		this._listTables.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e) 
			{
				syncDisplay();
			}		
		});
		
	}
	
	private void syncDisplay()
	{
		try
		{
			//get field list for selected table
			int sel = this._listTables.getSelectedIndex();
			// Clearing the selection gives -1, and the field list then keeps its previous
			// contents.
			if (sel == -1)
				return;
			String table2 = (String) this._listTables.getSelectedValue();
			SbRecordSet rsColsRight = this._source.getMetaData().getTableColumns(table2);
			SbRecordSetListModel model = new SbRecordSetListModel();
			model.setSource(rsColsRight, 1);			
			this._listFields.setModel(model);
			this._labLinkToField.setText("Link to field: " + table2);
			
			//preselect the first field name both tables share
			SbRecordSet rsColsLeft= ((SbRecordSetListModel) this._listLeft.getModel()).getSource();
			Hashtable ht = new Hashtable();
			int rowCount = rsColsLeft.getRowCount();
			// The first left field whose name also exists on the right wins. Example: left id,
			// dept_id and right dept_id, title select dept_id in both lists. The single filter key
			// is overwritten on each pass.
			for (int i = 0; i < rowCount; i++)
			{
				String fieldName = rsColsLeft.getRow(i).getString("fieldname");
				ht.put("fieldname", fieldName);
				if (rsColsRight.getAllRows(ht).size() > 0)
				{
					this._listFields.setSelectedValue(fieldName, true);
					this._listLeft.setSelectedValue(fieldName, true);
					return;
				}
			}
		}
		catch (Exception e)
		{
			SbMessage.showMessageBox(e);
		}
	}
		
	void _btnCancel_actionPerformed(ActionEvent e) 
	{
		super._btnCancel_actionPerformed(e);
		this.setVisible(false);
		this.dispose();
	}

	public SQLTableLinkage getLinkage() throws SbException
	{
		return this._linkage;
	}
	
	void _OK_actionPerformed(ActionEvent e) 
	{
		super._OK_actionPerformed(e);
		int leftSel = this._listLeft.getSelectedIndex();
		int fieldSel = this._listFields.getSelectedIndex();
		
		// _listFields stays empty until a table is picked, so this check also catches the case
		// where no table has been chosen.
		if (leftSel == -1 || fieldSel == -1)
		{
			SbMessage.showMessageBox("Please select a field from each table to be used in SQL JOIN operations.");
			return;
		}
		String leftField = (String) this._listLeft.getSelectedValue();
		String rightField = (String) this._listFields.getSelectedValue();
		try
		{
			//remove any existing foreign key for this table pair
			SbRecordSet rsfk = this._source.getMetaData().getSbMetaData().getRecordSet("SbTableForeignKeysUser");
			Hashtable ht = new Hashtable();
			ht.put("table", this._table);
			String table2 = (String) this._listTables.getSelectedValue();
			ht.put("ftable", table2 == null ? "" : table2);
			// Deleting before adding leaves one key row for each pair of table and target table.
			rsfk.deleteRows(ht);
			
			//add new row
			SbRecordSetRow row = new SbRecordSetRow(rsfk);
			row.setColumnValue("table", this._table);
			row.setColumnValue("key", leftField);
			row.setColumnValue("ftable", (String) this._listTables.getSelectedValue());
			row.setColumnValue("fkey", rightField);
			rsfk.addRow(row);

			//write changes to the metadata cache
			this._source.getMetaData().writeToCache();	
			
			//clean up
			this.setVisible(false);
			
			//we will return the linkage
			SbRecordSetColumn col1 = this._source.getMetaData().getColumnMeta(this._table, (String) this._listLeft.getSelectedValue());
			// A failure in any earlier step shows the error and leaves _linkage unset; if the
			// cache write fails, the dialog also stays open.
			SbRecordSetColumn col2 = this._source.getMetaData().getColumnMeta((String) this._listTables.getSelectedValue(), (String) this._listFields.getSelectedValue());
			this._linkage = new SQLTableLinkage(col1, col2);
		}
		catch (Exception ex)
		{
			SbMessage.showMessageBox(ex);
		}
	}

}
