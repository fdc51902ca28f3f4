/*
 * Writes the pending changes of an SbRecordSet back to one database table using prepared
 * statements. doSave drives the work: it deletes each row from getDeletedRows, then walks the
 * remaining rows, inserting those flagged new and updating those flagged dirty. Each statement
 * builder reads the table's key columns from the data source metadata and stops with an
 * SbException when the table has none. Update and delete match rows by those keys in the WHERE
 * clause. After an insert, a driver-generated key is copied into the first empty integer or string
 * key of the row.
 */
package sb.client.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sb.datasource.DataSource;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbUtilities;

/**
 * <p>SbRecordSetUpdateHandlerPrepared is for updates, inserts, and deletes to the datasource.</p>
 *
 *
 *
 */
public class SbRecordSetUpdateHandlerPrepared implements SbRecordSetUpdateHandler
{
	/**
	 * Shared by all statement builders: the data source supplies the connection and the key and
	 * column metadata, _rs is the record set doSave walks, and _mainTable is the table name
	 * written into every statement.
	 */
	DataSource 			_source;
	SbRecordSet 		_rs;
	String 				_mainTable;
	
	
	/**
	 * SbRecordSetUpdateHandlerPrepared Constructor
	 * @param rs SbRecordSet
	 * @param mainTable String
	 * @param source DataSource
	 */
	public SbRecordSetUpdateHandlerPrepared(SbRecordSet rs, String mainTable, DataSource source)
	{
		_rs 		= rs;
		_source		= source;
		_mainTable	= mainTable;
	}

	/* (non-Javadoc)
	 * @see sb.client.data.SbRecordSetUpdateHandler#doUpdate(sb.client.data.SbRecordSetRow)
	 */
	public int doUpdate(SbRecordSetRow row) throws SbException
	{
		try
		{
			Connection		conn = null;

			String 			sql = "";
			
			// The connection comes from the data source and is not closed by this method; only the
			// prepared statement is closed.
			conn = _source.getSbDBConnection().getConnection();
			
			//
			// Get key fields
			//
			SbRecordSetColumn[] keys = _source.getMetaData().getTableKey(_mainTable);
			// The WHERE clause is built only from key columns, so a table without keys cannot be
			// updated here.
			if (keys.length == 0)
			{
				throw new SbException("Table '" + _mainTable + "' does not have any defined key fields");
			}
			
			
			
			//
			// Build sql
			//
			sql = "UPDATE " + _mainTable + " SET ";
			
			// Only dirty columns go into SET; with none dirty, no statement is prepared and zero
			// rows are reported to doSave.
			String[] cols = row.getDirtyColumns();
			
			if (cols.length == 0)
				return 0;
				
			//
			// Check recordset that is saving back to see if it has the key fields.
			//

			for (int i = 0; i < keys.length; i++)
			{
				// Key values are read from the row below, so the record set must carry every key
				// column; Search returns -1 for an absent name.
				if (row.getRecordSet().getColumnNames().Search(keys[i].getName()) == -1)
				{
					throw new SbException("Recordset to save does not have key field '" + keys[i].getName() + "'");
				}
			}
			
			// Dirty columns NAME and CITY with key ID build "UPDATE T SET NAME = ?, CITY = ? WHERE
			// ID = ?".
			for (int k = 0; k < cols.length; k++)
			{
				if (k > 0)
				{	
					sql+=", ";
				}
				
				sql+=cols[k] + " = ?";
			}

			sql+=" WHERE ";
			
			for (int i = 0; i < keys.length; i++)
			{
				if (i > 0)
				{
					sql+=" AND ";
				}
				
				sql+="  " + keys[i].getName() + " = ?";
			}
			
			// k runs across both binding loops, so SET values take placeholders 1 to cols.length
			// and key values continue after them in SQL order; with two dirty columns and one key,
			// the key binds to index 3.
			int k = 0;
			PreparedStatement pstat = conn.prepareStatement(sql);
			try
			{

			for (int i = 0; i < cols.length; i++, k++)
			{
				// SET values are bound as the row's string form of each column, while key values
				// below are bound as their stored objects.
				String v = row.getString(cols[i]);
				pstat.setObject(k + 1, v);
			}
	
			for (int i = 0; i < keys.length; i++, k++)
			{
				Object v = row.getColumnValue(keys[i].getName());	
				pstat.setObject(k + 1, v);
			}
			System.out.println("Update SQL: " + pstat.toString());
			// The affected-row count is returned and added to doSave's total.
			int cnt = pstat.executeUpdate();
			
			return cnt;
			}
			finally
			{
				pstat.close();
			}
			 
		}
		
		catch (Exception e)
		{
			// Every exception, including the SbException thrown above for missing keys, is wrapped
			// in a new SbException.
			throw new SbException(e);
		}
	}

	/* (non-Javadoc)
	 * @see sb.client.data.SbRecordSetUpdateHandler#doInsert(sb.client.data.SbRecordSetRow)
	 */
	public boolean	doInsert(SbRecordSetRow row) throws SbException								
	{
		try
		{
			Connection		conn = null;

			conn = _source.getSbDBConnection().getConnection();
			
			//
			// Get key fields
			//
			SbRecordSetColumn[] keys = _source.getMetaData().getTableKey(_mainTable);
			if (keys.length == 0)
			{
				throw new SbException("Table '" + _mainTable + "' does not have any defined key fields");
			}
			
	
			//
			// Get recordset column names
			//
			String[] colNamesInRecordset = row.getRecordSet().getColumnNames().getArray();

			//
			// Only columns that also exist in the table are added to the sql
			//
			SbRecordSet rsFieldsInTable = _source.getMetaData().getTableColumns(_mainTable);
			// Record set columns absent from the table's metadata under "fieldname" are left out;
			// a record set with ID, NAME and TOTAL against a table with ID and NAME builds "INSERT
			// INTO T(ID, NAME) VALUES(?, ?)".
			List<String> namesList = new ArrayList<String>();
			for(String n : colNamesInRecordset) {
				if(rsFieldsInTable.getRow("fieldname", n) != null) {
					namesList.add(n);
				}
			}
			String[] names = namesList.toArray(new String[namesList.size()]);
			
			//
			// Build sql
			//
			String sQuery = "INSERT INTO " + _mainTable + "(";
			String sValues = "";
			for (int iCol = 0; iCol < names.length; iCol++)
			{
				if (iCol > 0)
				{
					sQuery+=", ";
					sValues+=", ";
				}
				sQuery+=names[iCol];
				sValues+="?";
			}
			sQuery+=")";
			sQuery+=" VALUES(" + sValues + ")";				
			
			// Generated keys are requested so an auto-increment value can be read back after the
			// insert.
			PreparedStatement pstat = conn.prepareStatement(sQuery, Statement.RETURN_GENERATED_KEYS);
			try
			{
			
			int k = 0;
			for (int i = 0; i < names.length; i++, k++)
			{
				Object v = row.getColumnValue(names[i]);
				// Any java.util.Date, including its java.sql subclasses, is rebuilt as a
				// java.sql.Date from its millisecond value and bound with setDate; other values go
				// through setObject.
				if (v instanceof Date)
				{
					java.sql.Date d = new java.sql.Date(   ((Date)v).getTime() );	
					pstat.setDate(k + 1, d);					
				}
				else 
				{
					pstat.setObject(k + 1, v);	
				}
			}
			 
			int cnt = pstat.executeUpdate();
			// A zero row count reports failure and skips reading generated keys.
			if (cnt <= 0)
				return false;
			
			System.out.println("INSERT SQL: " +pstat);

			//
			// If table contains AUTO_INCREMENT column, then set its value in database here to recordset
			//
			ResultSet rs = null;
			// Failures here are logged rather than thrown, so the insert still counts as
			// successful; rs stays null and key copying is skipped.
			try
			{
				//
				// Errors here are logged instead of being thrown to the client.
				//
				rs = pstat.getGeneratedKeys();
			}
			catch (Throwable t)
			{
				SbLogger.postMessage("Error with getGeneratedKeys (driver old?)", "error", t);
			}
			
			if (rs != null)
			{
				System.out.println("INSERT GENERATED KEYS: " +rs);
				while (rs.next())
				{
					// Only the first column of each generated-key row is read, as an int.
					int autoid = rs.getInt(1);
					
					System.out.println("AUTOID: " + autoid);
					
					//
					// If any keys are still empty then set the generated value
					//
					boolean found = false;
					// k is reused as the key index; the first integer key reading as zero, or
					// string key that is empty, receives the generated value, and break stops
					// after one. Key ID holding 0 with autoid 57 becomes Integer 57.
					for (k = 0; k < keys.length; k++)
					{
						Object o 	= row.getColumnValue(keys[k].getName());
						int type 	= row.getRecordSet().getColumn(keys[k].getName()).getType();
						
						// A key counts as integer by its value's class or by the column's declared
						// type, so a string value in an INTEGER column goes through getInt.
						if (o instanceof  Integer || type == Types.INTEGER)
						{
							System.out.println("KEY IS INTEGER");
							if (SbUtilities.getInt(o) == 0) 
							{
								System.out.println("SETTING KEY TO INTEGER");
								row.setColumnValue(keys[k].getName(), new Integer(autoid));
								found = true;
								break;
							}
						}
						else if (o instanceof  String)
						{
							if (o == null || o.toString().length() == 0)
							{
								row.setColumnValue(keys[k].getName(), Integer.toString(autoid));
								found = true;
								break;
							}
						}
					}
					
					// When no key was empty, the generated value is not stored and the SQL is
					// logged.
					if (!found)
					{
						SbLogger.postMessage("Row has auto_incremented value, but its value was manually specified ->" + sQuery);
					}
				}
				rs.close();
			} 
			
			return true;
			}
			finally
			{
				pstat.close();
			}
		}					
		catch (Exception e)
		{
			throw new SbException(e);
		}
	}

	/* (non-Javadoc)
	 * @see sb.client.data.SbRecordSetUpdateHandler#doDelete(sb.client.data.SbRecordSetRow)
	 */
	public boolean	doDelete(SbRecordSetRow row) throws SbException								
	{
		try															
		{
			Connection		conn = null;

			String 			sql = "";
			
			conn = _source.getSbDBConnection().getConnection();
			
			
			//
			// Get key fields
			//
			SbRecordSetColumn[] keys = _source.getMetaData().getTableKey(_mainTable);
			if (keys.length == 0)
			{
				throw new SbException("Table '" + _mainTable + "' does not have any defined key fields");
			}
			
			
			//
			// Build query
			//
			sql = "DELETE FROM " + _mainTable;

			sql+=" WHERE ";

			// Only key columns appear in the WHERE clause, joined with AND.
			for (int i = 0; i < keys.length; i++)
			{
				if (i > 0)
				{
					sql+=" AND ";
				}

				sql+="  " + keys[i].getName() + " = ?";
			}				
			
			PreparedStatement pstat = conn.prepareStatement(sql);
			try
			{
			int k = 0;
			try
			{
				for (int i = 0; i < keys.length; i++, k++)
				{
					
					Object v = row.getColumnValue(keys[i].getName());
					pstat.setObject(k + 1, v);
				}
				
			}
			catch (Exception ex)
			{
				// Any binding failure is replaced by this message.
				throw new SbException("Could not set key values on delete statement (key not in table?)");
			}
			
			// True when at least one row was removed.
			return pstat.executeUpdate() > 0;
			}
			finally
			{
				pstat.close();
			}
		}
		catch(SbException sbe)
		{
			// SbExceptions are rethrown unchanged so the messages above keep their text; other
			// exceptions are wrapped.
			throw sbe;
		}
		catch (Exception e)
		{
			throw new SbException(e);
		}
	}

	/* (non-Javadoc)
	 * @see sb.client.data.SbRecordSetUpdateHandler#getColumnDelimiter(sb.client.data.SbRecordSetColumn)
	 */
	public String	getColumnDelimiter(SbRecordSetColumn col)	
	{
		// Values are passed as statement parameters, so no quoting delimiter is supplied.
		return "";
	}

	/* (non-Javadoc)
	 * @see sb.client.data.SbRecordSetUpdateHandler#doSave()
	 */
	public int doSave() throws SbException
	{
		int count = 0;
		
		//
		// First delete records
		//
		SbRecordSetRow[] deleted = _rs.getDeletedRows();
		// Deletions run before inserts and updates; each delete that removes a row adds one to the
		// count.
		for(int i = 0; i < deleted.length; i++)
		{
			if(doDelete(deleted[i]))
				count++;
		}
		
		// One deleted row, one new row and two dirty rows each updating one row give a count of 4.
		// An exception from any handler stops the loop, leaving later rows unsaved with their
		// flags set.
		for (int i = 0; i < _rs.getRowCount(); i++)
		{
			SbRecordSetRow row = _rs.getRow(i);
			if(row.isNew())
			{
				if(doInsert(row))
				{
					count++;
				}
				// The new flag is cleared whether or not the insert reported a row; a new row is
				// never also updated in the same pass.
				row.setIsNew(false);
			}
			else if (row.isDirty())
			{
				count+=doUpdate(row);
				row.setIsDirty(false);
			}
			
		}
		return count;
	}

}
