/*
 * Declares a table model that also listens to column-model changes. It covers read-only state,
 * data given either as an object array or as a string list with named data columns, column
 * metadata and widths, row index lookup, and building a form field for a column.
 */
package sb.client;

import javax.swing.JTable;
import javax.swing.event.TableColumnModelListener;

import sb.client.field.SbFormField;
import sb.util.SbFieldInfo;
import sb.util.SbStringList;

public interface SbDataTableModelImpl extends TableColumnModelListener
{

	public void addMouseListenerToHeaderInTable(JTable table);

	public void setReadOnly(boolean b);

	public Object[][] getData();

	public void setData(Object[][] aoDataIn);

	public void setData(SbStringList hslData, String[] sDataCols);

	public boolean isReadOnly();

	/**
	 * Create the mapping between my columns and the data columns
	 */
	public void createColMap(String[] sDataCols);

	public void setCols(SbFieldInfo hfiIn);

	public String getColumnProperty(int iCol, String sProp);

	public String getColumnType(int iCol);

	public int getColumnWidth(int iCol);

	public String[] getColumns();

	public int getRowIndex(int iRow);

	public SbFormField createSbFormField(int iField);

}
