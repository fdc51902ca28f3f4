/*
 * Builds a table view from an SbRecordSetTableModel by turning its column names into
 * SbDefaultTableViewColumn objects and handing them, with all rows of its record set, to the
 * inherited setup. The constructor does this only when given an SbRecordSetTableModel; for any
 * other model the base model and record set stay unset. Both the base model's change listener and
 * setRecordSet rerun doSetup and then fire a data-changed event, so the view is rebuilt from the
 * current record set each time.
 */
package sb.client.tableview;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import sb.client.SbDataModel;
import sb.client.SbDataModelListener;
import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetTableModel;
import sb.datasource.DataSourceFormatter;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbMessage;

/**
 * Table view model that builds its columns and rows from an SbRecordSetTableModel
 * and its record set.
 */
public class SbDefaultTableViewModel
	extends DefaultTableViewModel
	implements SbDataModel
{

	SbRecordSet _recordset;
	SbRecordSetTableModel _baseModel;
	boolean _sortable;
	/**
	 * Read from the record set once in the constructor and passed to every column built later,
	 * even after setRecordSet swaps the record set.
	 */
	DataSourceFormatter _formatter;

	public SbDefaultTableViewModel(TableModel tm)
	{
		this(tm, true);
	}


	public SbDefaultTableViewModel(TableModel tm, boolean sortable)
	{
		this._sortable = sortable;
		try
		{
			if (tm instanceof SbRecordSetTableModel)
			{
				this._baseModel = (SbRecordSetTableModel)tm;
				this._recordset = this._baseModel.getRecordSet();
			    this._formatter = _recordset.getFormatter();

				this.doSetup(this._baseModel, this._sortable);
				// rows are copied by doSetup, so copy them again when the record set changes
				this._baseModel.addTableModelListener(new TableModelListener()
				{
					public void tableChanged(TableModelEvent e)
					{
						try
						{
							// The base model may now hold a different record set, so it is fetched
							// again before rebuilding.
							_recordset = _baseModel.getRecordSet();
							doSetup(_baseModel, _sortable);
							fireTableDataChanged();
						}
						catch (SbException sbe)
						{
							SbLogger.postMessage(sbe);
						}
					}
				});
			}
		}
		catch (Exception e)
		{
			SbLogger.postMessage(e);
		}
	}

	private void doSetup(SbRecordSetTableModel rstm, boolean sortable) throws SbException 
	{
		String[] colnames = rstm.getColumns();
		List cols = new ArrayList();
		Hashtable htEmpty = new Hashtable();
		Collection rows = this._recordset.getAllRows(htEmpty);
		TableViewColumn[] tvcs = this.getColumns();
		// Columns are rebuilt only when there are none yet or the count differs; with 3 existing
		// columns and 3 new names the old columns, bind names and types are kept.
		if ((tvcs==null) || (tvcs.length!=colnames.length))
		{
			tvcs = new TableViewColumn[colnames.length];
			for (int i = 0; i < colnames.length; i++)
			{
				String bn = null;
				String n = colnames[i];
				try
				{
					bn = rstm.getColumnBindName(n);
				}
				catch (Exception sbe)
				{
					SbLogger.postMessage("Error looking up bind name '" + n + "'", "status");
				}
				// The column type is looked up in the record set by bind name, not by display
				// name.
				int coltype = this._recordset.getColumn(bn).getType();
				// Editability is read from row 0, so one value applies to the whole column.
				boolean isEditable = rstm.isCellEditable(0, i);
				TableViewColumn tvc = new SbDefaultTableViewColumn(n, bn, isEditable, coltype, sortable, this._formatter);
				tvcs[i] = tvc;
			}
		}
		this.setup(tvcs, rows);
	}

	public SbRecordSet getRecordSet()
	{
		return this._recordset;
	}

	public void setRecordSet(SbRecordSet rs)
	{
		this._recordset = rs;
		try
		{
			// The base model gets the new data first because doSetup reads column names and bind
			// names from it.
			this._baseModel.setData(this._recordset);
			this.doSetup(this._baseModel, this._sortable);
			this.fireTableDataChanged();
		}
		catch (SbException sb)
		{
			// Here failures are shown to the user, while the constructor and listener paths only
			// log them.
			SbMessage.showMessageBox(sb);
		}
	}


	public void setRecordSetRow(SbRecordSetRow row) throws SbException
	{
	}


	public void setRecordSetRow(int iRow) throws SbException
	{
	}


	public void addDataModelListener(SbDataModelListener listener)
	{
	}


	public void removeDataModelListener(SbDataModelListener listener)
	{
    }


	public SbRecordSetRow getFirstRow() throws SbException
	{
		return null;
	}


	public SbRecordSetRow getLastRow() throws SbException
	{
		return null;
	}


	public SbRecordSetRow getRowAtNumber(int iRowNumber) throws SbException
	{
		return null;
	}


	public SbRecordSetRow getRecordSetRow()
	{
		return null;
    }


}
