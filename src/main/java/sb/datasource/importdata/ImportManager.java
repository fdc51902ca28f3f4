/*
 * Imports a text or SbRecordSet XML file into the current data source's database, as a table named
 * after the file. showDialog picks the file and registers a callback with the IBOS, which later
 * runs doImportAux. doImportAux reads the first line to choose the format: XML recordsets go to
 * importSbRecordSet, and other files are read as delimited text whose header line names the
 * columns. Both paths try CREATE TABLE, ask the user whether to go on if that fails, then insert
 * each line or row through one prepared statement. The single shared instance keeps one file
 * chooser for every dialog.
 */
package sb.datasource.importdata;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetColumn;
import sb.client.data.SbRecordSetFactory;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetToSQL;
import sb.datasource.DataSource;
import sb.ibos.SbIBOS;
import sb.ibos.SbIBOSRequestImplDefault;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbFileChooser;
import sb.util.SbMessage;
import sb.util.SbOptions;
import sb.util.SbStringList;
import sb.util.SbUtilities;

public class ImportManager
{
	
	private static ImportManager __instance;
	
	SbFileChooser _chooser;
		
	public static ImportManager getInstance()
	{
		if (__instance == null)
			__instance = new ImportManager();
		return __instance;
	}
	
	/**
	 * The chooser starts in the SbHome directory and offers .txt files.
	 */
	ImportManager() 
	{
		_chooser = new SbFileChooser(SbOptions.getInstance().getSbHome(),
				".txt", "Import Text File");
		
	}
	
	public void showDialog(final DataSource source)
	{
		try
		{
			if (source == null)
				throw new SbException("No current data source");
			String sFile = _chooser.getSelection();
			if (sFile == null || sFile.length() == 0)
				return;
			final File file = new File(sFile);
			if(!file.exists())
				throw new SbException("File does not exist: " + sFile);
			// The import runs later, inside the callback; its errors are shown by doImportAux and
			// never reach the catch below.
			SbIBOS.getIBOS().registerCallBack(
				new SbIBOSRequestImplDefault(){
					@Override
					public void doProcess()
					{
						doImportAux(file, source);
					}
				});
		}
		catch(Exception e)
		{
			SbMessage.showMessageBox(e, "Error while starting import");
		}
	}
	
	public void doImportAux(File file, DataSource source)
	{
		try
		{
			String sFile = file.getName();
			FileReader fileReader;
			fileReader = new FileReader(file);
			BufferedReader buffReader = new BufferedReader(fileReader);
			String sDelimiter = ",";
			String sFields = buffReader.readLine();
			// An empty file makes readLine return null, so indexOf throws a NullPointerException,
			// which the outer catch shows.
			if(sFields.indexOf("<SbRecordSet") > -1)
			{
				buffReader.close();
				importSbRecordSet(source, file);
				return;
			}
			else if(sFields.toLowerCase().startsWith(".delimiter="))
			{
				// A header such as ".delimiter=;" sets the delimiter from its second "="-separated
				// token, and the column names are then read from the next line.
				sDelimiter = SbUtilities.getToken(sFields, 2, "=");
				sFields = buffReader.readLine();
			}
			SbStringList sblFields = new SbStringList(sFields,sDelimiter);
			
			Connection connection = source.getConnection();
			Statement stmt = connection.createStatement();
			
			// The table name is the file name up to its first dot, so "sales.data.txt" gives table
			// "sales".
			String sTableName = sFile.substring(0,sFile.indexOf("."));
			
			String sSQL = "";
			int iFieldCount = 0;
			try
			{
				// Try to create table, every column as varchar(200)
				
				sSQL = "CREATE TABLE "+sTableName+"(";
				sblFields.setHead();
				while(sblFields.isMore())
				{
					String sField = sblFields.getNext();
					// iFieldCount ends as the number of header fields and later bounds how many
					// parameters each data line binds.
					if(iFieldCount++ > 0)
						sSQL += ", ";
					sSQL += sField + " varchar(200)";
				}
				sSQL += " ) ";
				SbLogger.postMessage(sSQL, "import");
				stmt.execute(sSQL);
			}
			catch(Exception ee)
			{
				SbMessage.showMessageBox(ee.getMessage());
				// Answering yes goes on with the inserts, for example into a table that already
				// exists.
				if(SbMessage.askYesNoQuestion("Table could not be created, continue? ") == SbMessage.NO_OPTION)
					throw ee;
			}
			sSQL = "INSERT INTO "+sTableName+"(";
			String sVals = " VALUES(";
			sblFields.setHead();
			int iCnt = 0;
			while(sblFields.isMore())
			{
				String sField = sblFields.getNext();
				if(iCnt++ > 0)
				{
					sSQL += ", ";
					sVals += ", ";
				}
				sSQL += sField;
				sVals += "?";
			}
			sSQL += " ) ";
			sVals += ") ";
			sSQL += sVals;
			SbLogger.postMessage(sSQL, "import");
			PreparedStatement prepStmt = connection.prepareStatement(sSQL);

			String sLine = "";
			int iLineCnt = 0;
			while((sLine = buffReader.readLine()) != null)
			{
				// Parameters run from 1 to iFieldCount, following the header. A line with fewer
				// tokens binds "" for the missing ones, and tokens past the header count are
				// ignored.
				for(int iField=1;iField<iFieldCount+1;iField++)
				{
					String sVal = SbUtilities.getToken(sLine, iField, sDelimiter);
					if(sVal == null)
						sVal = "";
					prepStmt.setString(iField, sVal);
				}
				prepStmt.execute();
				if(iLineCnt++ % 1000 == 0)
					SbLogger.postMessage("Imported: " + iLineCnt, "import");
			}
			SbMessage.showMessageBox("Import Complete: " + iLineCnt + " row(s)", "import");
			SbLogger.postMessage("Import Complete: " + iLineCnt + " row(s)", "import");
		}
		catch (Exception e)
		{
			SbMessage.showMessageBox(e);
		}		
	}
	
	private void importSbRecordSet(DataSource source, File file)
	throws SbException
	{
		try
		{
			SbLogger.postMessage("Import SbRecordSet XML: "+file.getName());
			SbRecordSet rs = SbRecordSetFactory.createRecordSet(file);
			// The recordset name, and so the table name, is the file name's first "."-separated
			// token.
			rs.getInfo().setName(SbUtilities.getToken(file.getName(), 1, "."));
			rs.getInfo().getName();
			
			SbRecordSetToSQL rssql = new SbRecordSetToSQL(source,source, rs);
			String ddl = rssql.getCreateTableSQL();
			String insert = rssql.getPreparedInsertSQL();
			
			Statement statement = source.getConnection().createStatement();
			try
			{
				SbLogger.postMessage(ddl, "import");
				statement.execute(ddl);
			}
			catch(Exception ee)
			{
				SbMessage.showMessageBox(ee.getMessage());
				if(SbMessage.askYesNoQuestion("Table could not be created, continue? ") == SbMessage.NO_OPTION)
					throw ee;
			}
			PreparedStatement preStatement = source.getConnection().prepareStatement(insert);
			int rowInserted = 0;
			int t = rs.getTotalRowCount();
			for(int i=0;i<t;i++)
			{
				SbRecordSetRow row = rs.getRow(i);
				int ct = row.getColumnCount();
				// Parameter c+1 is used because JDBC parameters start at 1. Binding by column
				// index expects the prepared insert to list the columns in recordset order.
				for(int c=0;c<ct;c++)
				{
					SbRecordSetColumn col = rs.getColumn(rs.getColumnName(c));
					switch(col.getType())
					{
						case Types.VARCHAR:
						case Types.CHAR:
						case Types.NULL:
						case Types.LONGVARCHAR:
							{
								preStatement.setString(c+1, row.getString(col.getName()));
								break;
							}
						case Types.DATE:
						case Types.TIMESTAMP:
							{
								// A value that getDate cannot turn into a date is bound as SQL
								// NULL of the column's type.
								Date dte = SbUtilities.getDate(row.getColumnValue(col.getName()));
								if(dte != null)
								{
									if(col.getType() == Types.TIMESTAMP)
										preStatement.setTimestamp(c+1, new java.sql.Timestamp(dte.getTime()));
									else
										preStatement.setDate(c+1, new java.sql.Date(dte.getTime()));
								}
								else
									preStatement.setNull(c+1, col.getType());
								break;
							}
						default:
							{
								Object oVal = row.getColumnValue(col.getName());
								if(oVal != null)
									preStatement.setObject(c+1, oVal);
								else
									preStatement.setNull(c+1, col.getType());
							}
					}
				}
				try
				{
					// rowInserted counts only rows the database reports as inserted. A failed row
					// asks the user, and answering no ends the import.
					if(preStatement.executeUpdate() > 0)
						rowInserted++;
					else
						SbLogger.postMessage("Could not insert row '"+(i+1)+"'");
				}
				catch(Exception ex)
				{
					SbMessage.showMessageBox(ex, "Error importing row '"+(i+1)+"'");
					if(SbMessage.askYesNoQuestion("Should import continue? ") == SbMessage.NO_OPTION)
						throw ex;
				}
			}
			SbMessage.showMessageBox("Import Complete: " + rowInserted + " row(s)", "import");
			SbLogger.postMessage("Import Complete: " + rowInserted + " row(s)", "import");
		}
		catch (Exception e)
		{
			// Wrapping every failure, including one rethrown after the user answers no, lets
			// doImportAux's catch show it.
			throw new SbException(e);
		}		
	}
}
