/*
 * A base table model that supplies default, mostly empty versions of the data, column and
 * column-listener methods. Subclasses override the pieces they need. Whether cells can be edited
 * follows the read-only flag alone. `getColumnClass` turns the type name from `getColumnType` into
 * a Java class, so a subclass that reports type names gets matching column classes without
 * changing that method.
 */
package sb.client;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.AbstractTableModel;

import sb.client.field.SbFormField;
import sb.util.SbException;
import sb.util.SbFieldInfo;
import sb.util.SbStringList;

public abstract class SbDataAbstractTableModel extends AbstractTableModel
 implements SbDataTableModelImpl
{
    boolean _bIsReadOnly;

    public SbDataAbstractTableModel()
    {}

	/**
	 * Every cell shares the same answer, so making the model read-only locks all columns at once.
	 */
	public boolean isCellEditable(int rowIndex,int columnIndex)
	{ return !isReadOnly(); }

	public void addMouseListenerToHeaderInTable(JTable table) {}

    public void setReadOnly(boolean b)
    {
        _bIsReadOnly = b;
    }

    public Object[][] getData()
    {
        // Default has no data and returns null, so callers must handle null unless a subclass
        // overrides this.
        return (Object[][])null;
    }

    public void setData(Object aoDataIn[][])
    {
    }

    public void setData(SbStringList hslData, String sDataCols[])
    {

    }

    public boolean isReadOnly()
    { return _bIsReadOnly; }


    public void createColMap(String sColumns[])
    {}

    public void setCols(SbFieldInfo hfiIn)
    {}

    public String getColumnProperty(int iCol, String sProp)
    { return null; }

    public String getColumnType(int iCol)
    { return null; }

    /**
     * Every column defaults to a width of 25.
     */
    public int getColumnWidth(int iCol)
    { return 25; }

    public String[] getColumns()
    { return null; }

    /** Maps a view row to a model row; here the row is returned unchanged. */
    public int getRowIndex(int iRow)
    { return iRow; }


    public Class getColumnClass(int iCol)
    {
        // Names match case-insensitively, so "MoneyField" gives Double. The default null type, and
        // any name not listed, falls through to String, as "datefield" does too.
        String sType = getColumnType(iCol);
        if("checkbox".equalsIgnoreCase(sType))
            return Boolean.class;
        else if("moneyfield".equalsIgnoreCase(sType))
            return Double.class;
        else if("percentfield".equalsIgnoreCase(sType))
            return Double.class;
        else if("numberfield".equalsIgnoreCase(sType))
            return Integer.class;
        else if("datefield".equalsIgnoreCase(sType))
            return String.class;
        else
            return String.class;
    }

    public SbFormField createSbFormField(int iCol)
    {
        return null;
    }

    /**
     * The column-model callbacks are empty here; subclasses that care about column changes
     * override them.
     */
    public void columnAdded(TableColumnModelEvent e)
    {}

    public void columnRemoved(TableColumnModelEvent e)
    {}

    public void columnMoved(TableColumnModelEvent e)
    {}

    public void columnMarginChanged(ChangeEvent e)
    {}

    public void columnSelectionChanged(ListSelectionEvent e)
    {}

    public void doTest(Object out, String sFromGUI)
        throws SbException {}
}
