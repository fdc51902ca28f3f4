package sb.client.data;

import java.util.Hashtable;
import java.util.Vector;

import sb.datasource.DataSourceFormatter;
import sb.util.SbException;
import sb.util.SbStringList;

public interface SbRecordSet
{
	
	public void close();
	
	/**
	 * Gets the index manager for this data set.
	 * If none has been created one will be created and maintained until
	 * the recordset changes, at which point it will be destroyed.
	 *  
	 * @return The manager, if a warm one exists. If none does it will be created.
	 */
	public SbRecordSetIndexManager getIndexManager();
	
	
	/**
	 * Gets the number of total rows in the data set.  This is the number of rows
	 * available on the data source, not what is currently loaded into the client.
	 * @return
	 */
	public int getTotalRowCount();
	/**
	 * Gets the row count, the number currently available to the client.
	 * @return
	 */
	public int getRowCount();
	/**
	 * Gets the ID that refers to the unique ID for record set.
	 * This is not the same as a primary key. 
	 * @return
	 */
	public String getID();
	/**
	 * Gets the information object describing this record set.
	 * @return
	 */
	public SbRecordSetInfo getInfo();

	
	public String getAttribute( String name );
	/**
	* Dumps all data to the caller.
	* The external row set can then query the values required.
	* Note: The calling class's reference to the data in kept after the method is called.
	* Changing the contents will change the data in the original object.
	* @return	The data contained by this object.
	*/
	public Object[][] getDataArray() throws SbException;
	/** 
	 * Returns a flag <code>true</code> if the given row contains 
	 * a virtual entity. 
	 * @param iRow	The row to check in the current recordset view
	 */
	public boolean containsVirtualRow(int iRow);
	/**
	 * Gets the maxmum virtual entity position.
	 */
	public int getVirtualMaxRow();
	/**
	 * 	Gets the column object associated with the 
	 * 	specified column name.
	 * 	@param sCol	The name of the column wanted.
	 */
	public SbRecordSetColumn getColumn(String sCol) throws SbException;
	/**
	 * Gets the current virtual position on the stage.
	 * In other words, return the as of yet unmaterialized 
	 * location on the given dataset that the client wants.
	 */
	public int getVirtualCurrentRow();
	/**
	*	Tests to see if a given virtual row has the requested value.
	*	@param sField	The field to check.
	*	@param sValue	The value to test for.
	*	@param aiRow	An array to containt hte found values that mtache sValue in row sField.
	*	the results are stored on the next position (last) in the array.
	*	
	*/
	public int getVirtualRowColumnValues( String sField, String sValue, SbStringList aiRow) throws SbException;
	/**
	*	Tests to see if a given virtual row has any populated fields in it.
	*	@param iRow	The row wished to be seen.
	*/
	public boolean getVirtualRowColumnValues(int iRow, SbStringList sblRowData) throws SbException;
	/**
	 * Sets the values in a given column for a row.
	 * @param iRow	The row to put in the value.
	 * @param iCol	The column to put in the data to.
	 * @param oValue	The value to set.
	 * @return		A flag if the data actually changed.
	 * @throws SbException	Error Occurs.
	 */
	public boolean setColumnValue(int iRow, int iCol, Object oValue) throws SbException;
	
	/**
	 * Returns the value located at a given row and column.
	 * The value may be null.
	 * @param iRow		The row wanted.
	 * @param aCol		The column wanted.
	 */
	public Object getColumnValue(int iRow, int aCol) throws SbException;
	/**
	 * Same as {@link #getColumnValue(int, int)} but passing
	 * a string of the name.
	 */
	public Object getColumnValue(int iRow, String aCol) throws SbException;
	/**
	* Returns the values located at a given column name for all rows.
	* @param aCol		The column wanted for all rows.
	* @param aRow		A list setup with all data.
	*/
	public void getColumnValues(String aCol, SbStringList aRow) throws SbException;
	/**
	* Returns the values located at a given column index for all rows.
	* @param aCol		The column wanted for all rows.
	* @param aRow		A list setup with all data.
	*/
	public void getColumnValues(int aCol, SbStringList aRow) throws SbException;
	/**
	 * If the column was factory generated through SbRecordSet this indicates
	 * that the data in at least one row has changed (independent of clearing)
	 */
	public boolean hasChanged();

	/**
	 * Returns an indication of the rows have changes.
	 * @param	iRow	The row (by number) to check for changes.
	 * @return	<code>true<code> if the values changed.
	 */
	public boolean hasChanged(int iRow);
	
	/**
	 * Returns a string list containing the names of the columns that are associated 
	 * with this dataset.
	 * @throws SbException	Problem getting column names.
	 */
	public SbStringList getColumnNames() throws SbException;
	/**
	* Returns the index of the given string name in the field.
	* @param	sName	The name to check for.
	* @return	<code>-1</code> Name not found.
	*/
	public int getColumnIndex(String sName);
	/**
	 * Gets the name of column at the given iIndex.
	 * @param iIndex	The column index starting at 0.
	 * @return	<code>null</code> when an invalid index.
	 */
	public String getColumnName(int iIndex);
	/**
	 * Gets the col name token which is used to resolve problems with
	 * GUI bound names.
	 */
	public String getColumnNameToken(int index);
	/**
	 * Gets the number of columns in this data set.
	 * @return	A numeric count of the number of columns present.
	 */
	public int getColumnCount();
	/**
	* Inserts a new row at hte end of the recordset.
	* @return	The row number.
	*/
	public int addRow() throws SbException;
	/**
	* Inserts a new row at the given position of the recordset.
	* This is done on a reference value in order to avoid recreation.
	* @return	The row number.
	* @param pos	The position to insert the row at.
	* @param row	A <code>SbRecordSetRow</code> defining the values to add to the set.
	*/
	public int addRow(int pos, SbRecordSetRow row) throws SbException;
	/**
	* Inserts a new row at the end of the recordset using the given
	* row to set the values. 
	* This is done on a reference value in order to avoid recreation.
	* @return	The row number.
	* @param row	A <code>SbRecordSetRow</code> defining the values to add to the set.
	*/
	public int addRow(SbRecordSetRow row) throws SbException;
	/**
	* Deletes a row from the data set.
	* @param	iRow	The row to delete.
	*/
	public void deleteRow(int iRow) throws SbException;

	/**
	* Deletes all rows from the data set.
	*/
	public void deleteRowsAll() throws SbException;	
	/**
	 * Delete a row by reference to the row itself.
	 * @param row	A reference to the row that will be deleted from the set.
	 * @throws SbException
	 */
	public void deleteRow( SbRecordSetRow row) throws SbException;
	/**
	 * Delete all rows matching the given field values.
	 * @param htFieldValuesToDelete The column names and values of the rows to delete.
	 * @throws SbException
	 */
	public void deleteRows( Hashtable htFieldValuesToDelete) throws SbException;	
	/**
	 * Get An arreay of all rows that were marked for deletion.
	 * @return
	 */
	public SbRecordSetRow[] getDeletedRows();
	
	/**
	* Gets a row from the underlying data for the recordset.
	* @return A complete <code>SbRecordSetRow</code> representation for the given row.
	* @param	iRow	The row to read from. <code>0</code> is the first row. Row must be between 0 and total rows - 1.
	* @throws SbException Error occurs -- see table for possible exceptions.
	 * <p>
	 * Possible exceptions occur if the Row Number is bad. See SbException.getCode for more.
	 * <ul>
	 * <li>Invalid row number: ERROR (Row was negative)
	 * <li>Invalid row number: WARNING (row was beyond end)
	 * <li>Could not get row data: ERROR (the column was improperly set up)
	 * </ul>
	 */
	public SbRecordSetRow getRow( int iRow ) throws SbException;
	/**
	 * Gets a row from the underlying data for the recordset.
	 * Both column names and values are case sensitive.
	 *	@return A complete <code>SbRecordSetRow</code> representation for the given row.
	 * @param sColumnToCheck	The column to check for values in.
	 * @param sValue The value that must be contained in the column.
	 * @throws SbException Error occurs -- see table for possible exceptions.
	 */
	public SbRecordSetRow getRow( String sColumnToCheck, String sValue ) throws SbException;
	/**
	 * Gets A row from the recordset by searching for the given column-values.
	 * The values are tested as strings.
	 * The are more efficient methods of getting the rows by index or direct query.
	 * @param htFieldValuesToCheck A hash table containing the column names (case sensitive) and values (not required to be strings).
	 * @return
	 * @throws SbException
	 */
	public SbRecordSetRow getRow(Hashtable htFieldValuesToCheck) throws SbException;
	/**
	 * Turns the setting for dataChanged on or off.
	 * This allows changes to be made without having to update the dataSet object.
	 * @param bFire	Set the fire property to fire events when a change occurs.
	 */
	public void setFireDataChange(boolean bFire);

	/**
	 * Gets a set of All rows that match the given <i>Field->Value</i> query.
	 */
	public Vector getAllRows(Hashtable htFieldValues) throws SbException;
	/**
	* Add a listener that handles changes in the data set.
	* When data changes, the inner set calls dataChanged()
	* and passes the row that did the changing.
	*/
	public void addRecordSetListener(SbRecordSetListenerImpl listener);
	/**
	* Removes a listener that handles changes in the data set.
	*/
	public void removeRecordSetListener(SbRecordSetListenerImpl listener);

	public void saveData(SbRecordSetUpdateHandler saver) throws SbException;

	/**
	 * In order to make updates happen with the table row and column level client lock column we
	 * must determine if the data was actually changed for the data.  For this to happen we must implement this.
	 *
	 */
	public boolean isDirty();
	public void setIsDirty(boolean isDirty);
	
	public void setFormatter(DataSourceFormatter formatter);
	public DataSourceFormatter getFormatter();
	
	/**
	 * Returns A boolean indicating if this set of data is editable or not.
	 * @return
	 */
	public boolean isUpdateable();
}
