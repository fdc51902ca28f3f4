package sb.client;

import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;

import sb.client.data.SbRecordSet;
import sb.util.SbException;
import sb.util.SbFieldInfo;
import sb.util.SbStringList;
import sb.util.SbUtilities;

public class SbDataTableModel extends SbDataAbstractTableModel
{
	SbFieldInfo hfiField;

	String[] _asCols;
	boolean[] abColStatus;
	Object[][] aoData;
	int[] aiColMap;
	Hashtable[] ahtFieldProps;
	boolean bReadOnly = false;
	JTable jtTable;

	int _iColCount;

	// Constructors

	public SbDataTableModel()
	{
		this(false);
	}

	public SbDataTableModel(boolean isReadonly)
	{
		bReadOnly = isReadonly;
	}

	public SbDataTableModel(boolean bReadOnlyFlag, SbFieldInfo hfiIn)
	{
		bReadOnly = bReadOnlyFlag;
		setCols(hfiIn);

		// By default, map to same columns
		if (_asCols != null)
		{
			aiColMap = new int[_asCols.length];
			for (int i = 0; i < _asCols.length; i++)
			{
				aiColMap[i] = i;
			}
		}
	}

	/**
	 * Set the read only state of the table
	 */
	@Override
	public void setReadOnly(boolean b)
	{
		bReadOnly = b;
		fireTableDataChanged();
	}

	/**
	 * Return a reference to the data in the model
	 */
	@Override
	public Object[][] getData()
	{
		return aoData;
	}

	/**
	 * Set the data in the table. The dimensions should follow the first
	 * dimension = col, second dimension = row
	 */
	@Override
	public void setData(Object[][] aoDataIn)
	{
		aoData = aoDataIn;
		fireTableDataChanged();
	}

	public void setData(SbRecordSet srs) throws SbException
	{
		throw new SbException("SetData(SbRecordSet) not supported.");
	}

	/**
	 * Set the data in the table, given the column names
	 */
	@Override
	public void setData(SbStringList hslData, String[] sDataCols)
	{
		createColMap(sDataCols);

		int iDataColCount = sDataCols.length;

		aoData = new String[iDataColCount][hslData.getCount()];

		int iRow = 0;
		String sVal;
		hslData.setHead();
		int iC = 0;
		while (hslData.isMore())
		{
			for (iC = 0; iC < iDataColCount; iC++)
			{
				sVal = hslData.getToken(iC + 1);
				aoData[iC][iRow] = sVal;
			}
			iRow++;
			hslData.moveNext();
		}

		fireTableDataChanged();
	}

	@Override
	public boolean isReadOnly()
	{
		return bReadOnly;
	}

	/**
	 * Create the mapping between my columns and the data columns
	 */
	@Override
	public void createColMap(String[] sDataCols)
	{
		aiColMap = new int[_asCols.length];
		for (int iCol = 0; iCol < aiColMap.length; iCol++)
		{
			String sDisplay = _asCols[iCol];
			// Columns without matching data stay unmapped
			aiColMap[iCol] = -1;
			for (int iColData = 0; iColData < sDataCols.length; iColData++)
			{
				if (sDisplay.equalsIgnoreCase(sDataCols[iColData]))
				{
					aiColMap[iCol] = iColData;
				}
			}
		}
	}

	@Override
	public void setCols(SbFieldInfo hfiIn)
	{
		hfiField = hfiIn;
		_asCols = hfiField.getValidFields();
		_iColCount = _asCols.length;
		abColStatus = new boolean[_iColCount];

		ahtFieldProps = hfiField.getValidFieldProperties();
	} // setCols

	public int getColumnIndex(String sCol)
	{
		int iLen = _asCols.length;
		for (int i = 0; i < iLen; i++)
		{
			if (_asCols[i].equalsIgnoreCase(sCol))
			{
				return i;
			}
		}
		return -1;
	} // getColumnIndex

	// TableModel interface methods

	/**
	 * Returns the name of this column. We return this out of our list of
	 * columns, remapping if necessary.
	 */
	@Override
	public String getColumnName(int iCol)
	{
		String sCol = "";
		if (_asCols != null)
		{
			sCol = _asCols[iCol];
		}
		return sCol;
	}

	/**
	 * Returns the value for the cell at columnIndex and rowIndex. We assume
	 * that we have a two dimensional array, columns and rows. We also assume
	 * that we have been data remapped so that the columnIndex of the display
	 * does not equal the columnIndex into the data array. We want to pick up
	 * the value from the data array.
	 */
	@Override
	public Object getValueAt(int iRow, int iDisplayCol)
	{
		int iDataCol = aiColMap[iDisplayCol];
		if (iDataCol == -1)
		{
			return null;
		}
		else
		{
			return aoData[iDataCol][iRow];
		}
	} // getValueAt

	@Override
	public Class getColumnClass(int iCol)
	{
		return aoData instanceof String[][] ? String.class : super.getColumnClass(iCol);
	}

	/**
	 * Sets the value in the cell at columnIndex and rowIndex to aValue.
	 */
	@Override
	public void setValueAt(Object value, int iRow, int iCol)
	{
		int iDataCol = aiColMap[iCol];

		// Don't modify cell that don't correspond to valid fields

		if (iDataCol > -1)
		{

			// Things get weird for string based fields. When the field is a
			// string, we assume that the data is supplied in String form. Thus,
			// we attempt to force the as type to also be a string. This is
			// valid since we don't care if anybody other than this form
			// references the string. But only for Strings! And we can't assume
			// that the user knows that they are.....but we can detect that they
			// are :)

			if (aoData[iDataCol][iRow] instanceof String)
			{
				aoData[iDataCol][iRow] = SbUtilities.getStringValue(value);
			}
			else
			{
				aoData[iDataCol][iRow] = value;
			}
		}
	} // setValueAt

	@Override
	public String[] getColumns()
	{
		return _asCols;
	}

	@Override
	public int getColumnCount()
	{
		int iC = 0;
		if (_asCols == null)
		{
			return 0;
		}
		else
		{
			return _iColCount;
		}
	} // getColumnCount

	@Override
	public int getRowCount()
	{
		if (aoData == null)
		{
			return 0;
		}
		else
		{
			return aoData[0].length;
		}
	} // getRowCount

	public String getColumnProperty(String sCol, String sProp)
	{
		return getColumnProperty(getColumnIndex(sCol), sProp);
	}

	@Override
	public String getColumnProperty(int iCol, String sProp)
	{
		if (ahtFieldProps == null)
		{
			return "";
		}

		String sPropVal = (String) ahtFieldProps[iCol].get(sProp.toUpperCase());
		if (sPropVal == null)
		{
			return "";
		}
		else
		{
			return sPropVal;
		}
	} // getColumnProperty

	@Override
	public String getColumnType(int iCol)
	{
		String sType = "";
		if (ahtFieldProps != null)
		{
			sType = (String) ahtFieldProps[iCol].get("TYPE");
			if (sType.equalsIgnoreCase("numberfield"))
			{
				String sMask = (String) ahtFieldProps[iCol].get("INPUTMASK");
				if (sMask != null && sMask.equalsIgnoreCase("currency"))
				{
					sType = "MoneyField";
				}
			}
		}
		return sType;
	} // getColumnType

	@Override
	public int getColumnWidth(int iCol)
	{
		int iWidth = 25;
		if (ahtFieldProps != null)
		{
			iWidth = SbUtilities.getInt(ahtFieldProps[iCol].get("POSW"));
		}
		return iWidth;
	} // getColumnWidth

	/**
	 * Returns true if the cell at the given indices is editable/modifiable by
	 * the user. NOTE: This only checks the read only state of the field. It
	 * does not examine any of the callback states of the form that is hosting
	 * this model.
	 */
	@Override
	public boolean isCellEditable(int iRow, int iCol)
	{
		if (bReadOnly == true)
		{
			return false;
		}

		int iDisabled = SbUtilities.getInt((String) ahtFieldProps[iCol].get("DISABLED"));
		if (iDisabled == 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	} // isCellEditable

	@Override
	public void addMouseListenerToHeaderInTable(JTable table)
	{
		jtTable = table;
	}

	@Override
	public int getRowIndex(int iRow)
	{
		return iRow;
	}

	// Table Column Model Listener interface methods

	/**
	 * Fired when something is added to the table column model
	 */
	@Override
	public void columnAdded(TableColumnModelEvent e)
	{
	} // columnAdded

	/**
	 * Fired when something is removed from the table column model
	 */
	@Override
	public void columnRemoved(TableColumnModelEvent e)
	{
		if (abColStatus == null)
		{
			// No status. Leave.
			return;
		}

		int iWhich = e.getFromIndex();
		abColStatus[iWhich] = true;
		_iColCount--;
	} // columnRemoved

	@Override
	public void columnMoved(TableColumnModelEvent e)
	{
	}

	@Override
	public void columnMarginChanged(ChangeEvent e)
	{
	}

	@Override
	public void columnSelectionChanged(ListSelectionEvent e)
	{
	}
}
