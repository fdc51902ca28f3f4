package sb.server.xml;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Iterator;

import sb.datasource.DataSource;
import sb.datasource.DataSourceFormatter;
import sb.server.SbDBConnection;
import sb.server.SbQuery;
import sb.sql.SQLStatement;
import sb.sql.SbQueryDefBasic;
import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbHashMap;
import sb.util.SbInterval;
import sb.util.SbMessage;
import sb.util.SbMessageInputBox;
import sb.util.SbOptions;
import sb.util.SbStringList;
import sb.util.SbTestImpl;
import sb.util.SbUtilities;

/**
 * Streams a query's result set as one or more SbRecordSet XML chunks. Each buildXMLDocument call
 * carries on from _iRowsRead, so repeated calls page through the same open result until _bComplete
 * is set.
 */
public class SbQueryXML extends SbQuery implements SbTestImpl
{
	String 				_sQuery;
	String				_sTitle;
	String				_sXML;
	long				_lQueryID;
	
	int					_iRowsRead = 0;
	int					_iTotalRowsInQuery, _iMaxRows;
	
	boolean				_bComplete = false;
	/**
	 * The -1 is always replaced in the constructor by the recordset.max.bytes option, which
	 * defaults to 10000000.
	 */
	int					_iMaxRowDataSize = -1;
	
	SbStringList		_sblNormalizedNames;
	
	SbHashMap			_hmXMLCacheMap = new SbHashMap();
	DataSourceFormatter	_sbValueFormatter;
	
	public SbQueryXML(SbDBConnection dbConn) throws SbException
	{
		this(dbConn, null, -1);
	}
	
	public SbQueryXML(SbDBConnection dbConn, int iMaxRows) throws SbException
	{
		this(dbConn, null, iMaxRows);
	}
				
	public SbQueryXML(SbDBConnection dbConn, DataSourceFormatter sbValueFormatter) throws SbException
	{
		this(dbConn, sbValueFormatter, -1);
	}

	/**
	*	Constructor.
	*	@param dbConn DB Connection
	*	@param sbValueFormatter Value formatter for XML 
	*	@param iMaxRows Maximum rows per XML chunk, -1 for no limit
	*/
	public SbQueryXML(SbDBConnection dbConn, DataSourceFormatter sbValueFormatter, int iMaxRows) throws SbException
	{
		super(dbConn, "XML RecordSet");

		_sbValueFormatter	= sbValueFormatter;
		// Used as the id attribute when there is no title, and as the file name prefix in
		// writeXMLToFiles.
		_lQueryID			= System.currentTimeMillis();
		_iMaxRows			= iMaxRows;
		_iMaxRowDataSize	= SbOptions.getInstance().getPropertyInt("recordset.max.bytes", 10000000);
		SbMessage.debugln("Max recordset bytes (recordset.max.bytes): " + _iMaxRowDataSize);
		
	}

	public boolean isComplete()
	{
		return _bComplete;
	}

	public String getID()
	{
		return Long.toString(_lQueryID);
	}

	public void buildXMLDocument(DataSource source, Writer writer) throws SbException
	{
		buildXMLDocument(source, true, writer);
	}
	
	/**
	*	Looks up the row in the query cache and returns the contents of the cached file
	*	that contains the XML for the given row. Throws if the row is not in the cache.
	*	@param iRow Row number in query to retrieve XML for
	*	@return XML contents of the cached file
	*
	*/
	public String getXMLRecordSetContainingRow(int iRow) throws SbException
	{
		String sFile = null;
		// Rows are 1-based, and only rows already read can be cached. After 200 rows, row 200
		// passes this check and row 201 throws.
		if (iRow < _iRowsRead + 1)
		{
			Iterator it = _hmXMLCacheMap.keySet().iterator();
			SbInterval interval;
			while (it.hasNext())
			{
				interval = (SbInterval) it.next();			
				if (interval.isBetween(iRow))
				{
					sFile = (String) _hmXMLCacheMap.get(interval);
					break;
				}
			}
		}
		if (sFile == null)
		{
			throw new SbException("Requested row not in XML query cache: " + iRow);
		}
		SbFile sbfile = new SbFile(sFile);
		SbStringList sbl = sbfile.getFileContents();
		return sbl.toString("\n");
		
	}
	
	/**
	*	Writes XML query to files. Used by the SbQueryXMLCompleterThread to
	*	write results to disk.
	*	@param source DataSource for queries
	*	@param sBase Base directory to store data
	*/
	public void writeXMLToFiles(DataSource source, String sBase) throws SbException
	{
		int iFileCnt = 0;
		// Each pass writes one file of up to _iMaxRows rows and stops once buildData reaches the
		// end of the result set. With _iMaxRows of -1, a single file holds every row.
		while (!isComplete())
		{
			int iStart = _iRowsRead;
			String sFile = sBase + "/" + getID() + "_" + (iFileCnt++);
			File file = new File(sFile);
			toFile(source, file);
			int iEnd = _iRowsRead;
			// Intervals are 1-based and inclusive. Two 100-row chunks map [1,100] to file _0 and
			// [101,200] to file _1.
			SbInterval interval = new SbInterval(iStart + 1, iEnd);
			_hmXMLCacheMap.put(interval, sFile);
			SbMessage.println("Wrote XML: " + file.toString());
			
		}
	}
	

	/**
	*	Writes XML data to given file.
	*	@param fileOut File object for output
	*/
	public void toFile(DataSource source, File fileOut) throws SbException
	{
		FileWriter fw = null;
		try
		{
			fw = new FileWriter(fileOut);
			buildXMLDocument(source, true, fw);
		}
		catch (Exception e)
		{
			throw new SbException(e, "Error writing XML to file");
		}
		finally
		{
			try
			{
				fw.close();
				fw = null;
			}
			catch (Exception e) { }
		}
	}


	/**
	*	Returns the XML RecordSet as a string.
	*	@return XML formatted RecordSet
	*/
	public String getXML() throws SbException
	{
		StringWriter sw = null;
		try
		{
			sw = new StringWriter();
			buildXMLDocument(null, sw);
			return sw.toString();
		}
		catch (Exception e)
		{
			throw new SbException(e, "Error building XML");
		}
		finally
		{
			try
			{
				sw.close();
				sw = null;
			}
			catch (Exception e) { }
		}
	}


	/**
	*	Returns the XML RecordSet as a String
	*	@return XML formatted RecordSet
	*/
	@Override
	public String toString()
	{
		StringWriter sw = null;
		try
		{
			sw = new StringWriter();
			buildXMLDocument(null, sw);
			return sw.toString();
		}
		catch (Exception e)
		{
			SbMessage.println(e, "Error while building string");
		}
		finally
		{
			try
			{
				sw.close();
				sw = null;
			}
			catch (Exception e) { }
		}
		return "";
	}


	/**
	*	Sets the SQL for the query.
	*	@param sQuery SQL Query
	*	@param sTitle Title for query
	*/
	public void setSQL(String sQuery, String sTitle)
	{
		// Setting _iRowsRead back to 0 makes the next build count and execute the query again.
		// Cached names are dropped because the new query may have other columns.
		_iRowsRead	= 0;
		_bComplete	= false;
		_sQuery		= sQuery;
		_sTitle		= sTitle;
		_sblNormalizedNames = null;
		close();
	}


	/**
	*	Sets the SQL to export table names to XML file
	*	@param sTable Table name for query
	*/
	public void setTableToExport(String sTable)
	{
		setSQL("Select * From " + sTable, sTable);
	}


	/**
	*	Builds an XML document of the query in the given XML format
	*	and writes to the given writer.
	*	@param source DataSource for queries
	*	@param bStandardXML If standard XML or Java Flavor
	*	@param writer Writer to write XML to
	*/
	public void buildXMLDocument(DataSource source, boolean bStandardXML, Writer writer) throws SbException
	{
		try
		{
			// Only the first chunk counts and executes the query. Later chunks keep reading the
			// result set left open by earlier calls.
			if (_iRowsRead == 0)
			{
				// The count runs its own query through this object, so the main query must be
				// executed after it to replace that result.
				_iTotalRowsInQuery = getTotalQueryRowCount(source, _sQuery);
				executeQuery(_sQuery, true);
			}
			// Meta is built before data because buildData closes the query when it runs out of
			// rows.
			String sMeta		= buildMeta("         ");
			int iStartRow		= _iRowsRead;
			String sData		= buildData(bStandardXML, getResultSet(),"         ");
			int iEndRow			= _iRowsRead;
			
			String sComplete	= (_bComplete) ? "Complete" : "Incomplete";
			String sQueryID = null;
			if (_sTitle != null) { sQueryID = _sTitle; } else { sQueryID = Long.toString(_lQueryID); }

			writer.write("   <SbRecordSet status=\"" + sComplete + "\"");
			writer.write(" id=\"" + fixupText(sQueryID) + "\"");
			// The count is -1 when there is no row limit or the count failed. In that case the
			// paging attributes are left out.
			if (_iTotalRowsInQuery > -1)
			{
				writer.write(" totalrows=\"" + _iTotalRowsInQuery + "\"");
				// The attributes are 1-based. With 100 rows already read and 50 in this chunk,
				// startrow is 101 and endrow is 150. An empty final chunk gives startrow one past
				// endrow.
				writer.write(" startrow=\"" + (iStartRow + 1) + "\"");
				writer.write(" endrow=\"" + iEndRow + "\"");
			}
			writer.write(">\n");
			writer.write("<sourcesql>" + fixupText(_sQuery) + "</sourcesql>\n");
			writer.write(sMeta);
			writer.write(sData);
			writer.write("</SbRecordSet>\n");

			if (_bComplete)
			{
				close();
			}
			return;
		}
		catch(SbException se)
		{
			throw se;
		}
		catch(Exception e)
		{
			throw new SbException(e, "Error building XML document");
		}
	}

	/**
	*	Gets the total number of rows that would be returned by a query
	*	@param source Data Source
	*	@param sQuery Query to get row count for
	*/
	public int getTotalQueryRowCount(DataSource source, String sQuery)
	{
		int iCnt = -1;
		try
		{
			// Without a row limit there is no paging, so no count query is run.
			if (_iMaxRows == -1)
			{
				return -1;
			}
			SQLStatement sqlt = new SQLStatement(source, new SbQueryDefBasic("dummy",sQuery));
			// A query containing "count(" anywhere is taken to return exactly one row.
			if (sQuery.toLowerCase().indexOf("count(") > -1)
			{
				return 1;
			}
			String sCntQuery = sqlt.getSQLForCount();
			executeQuery(sCntQuery, true);
			getRow();
			String sVal = getColumnValue(1);
			iCnt = SbUtilities.getInt(sVal);
		}
		catch (Exception e)
		{
			// Failures are only logged, and -1 is returned, so the XML just omits the row
			// attributes.
			SbMessage.println(e, "Error getting row count");
		}
		return iCnt;
	}

	/**
	*	Builds the XML segment for the meta data.
	*	@param sIndent Indent String to place before each line
	*	@return XML for meta data
	*/
    private String buildMeta(String sIndent) throws SbException
	{
		StringBuffer sData = new StringBuffer();
		try
		{
			SbStringList sblCols		= getFieldNames();
			SbStringList sblNormalNames	= getNormalizedNames();
			sData.append(sIndent + "<meta count=\"" + String.valueOf(sblCols.getCount()));
			sData.append("\">\n");
			SbStringList sblTypes = getFieldTypes();			
			// Go through names and types of the columns
			sblTypes.setHead();sblCols.setHead();sblNormalNames.setHead();
           	int iCnt = 0;
			while (sblCols.isMore())
			{
				String sName = sblCols.getNext();
				String sType = sblTypes.getNext();
				String sNormalName = sblNormalNames.getNext();
				// JDBC metadata columns are 1-based, so the index is iCnt + 1.
				int iDisplaySize = _meta.getColumnDisplaySize(iCnt + 1);
				int iPrecision   = _meta.getPrecision(iCnt + 1);
				sData.append(sIndent + "   <column name=\"" + fixupText(sName) + "\" type=\"" + sType + "\" size=\"" + iDisplaySize + "\" precision=\"" + iPrecision + "\"");
				sData.append(" nametoken=\"" + sNormalName + "\"/>\n");
				iCnt++;
			}
			sData.append(sIndent + "</meta>\n");	
		}
		catch(Exception e)
		{
			throw new SbException(e, "Error creating meta data");
		}
		return sData.toString();
	}

	/**
	*	Gets normalized names needed for XML element names
	*/
	public SbStringList getNormalizedNames()
	{
		if (_sblNormalizedNames == null)
		{
			_sblNormalizedNames = new SbStringList();
			SbStringList sbl = getFieldNames();
			sbl.setHead();
			int iColNumber = 1;
			while (sbl.isMore())
			{
				String sName   = sbl.getNext();
				String sRet    = getNormalizeName(sName);
				// A suffix is added only when normalizing changed the name, and the counter
				// advances only for those names. For example, "order id" and "unit price" become
				// "orderid_1" and "unitprice_2", whatever their column positions.
				if (!sName.equals(sRet)) { sRet += ("_" + iColNumber++); }
				_sblNormalizedNames.addElement(sRet);				
			}
		}
		return _sblNormalizedNames;
	}

	private String getNormalizeName(String sName)
	{
		StringBuffer sbNormal = new StringBuffer();
		char[] acName = sName.toCharArray();
		for (int iC = 0; iC < acName.length; iC++)
		{
			// Only letters, digits, '_' and '-' are kept. A name made only of other characters
			// becomes empty, and the caller then turns it into "_n".
			if (Character.isLetterOrDigit(acName[iC]) || acName[iC] == '_' || acName[iC] == '-')
			{
				sbNormal.append(acName[iC]);
			}
		}
		return sbNormal.toString();
	}
	
	/**
	*	Builds the XML for the data
	*	@param bStandardXML If standard XML or Java Flavor
	*	@param rs ResultSet of query to get data
	*	@param sIndent Indent String to place before each line
	*	@return XML of data tags
	*
	*/
	private String buildData(boolean bStandardXML, ResultSet rs, String sIndent) throws SbException
	{
		try
		{
			SbMessage.debugln("Formatting XML data ..");
			StringBuffer sData 			= new StringBuffer();
			SbStringList sblCols		= getFieldNames();
			SbStringList sblTypes 		= getFieldTypes();
			SbStringList sblNormalNames	= getNormalizedNames();
        	boolean bMore 				= false;
			int iRowCount = 0;
			while (true)
			{
				int iLen = sData.length();
				// This checks the characters built so far in this chunk, before each row. A chunk
				// can therefore pass the limit by one row before this throws.
				if (iLen > _iMaxRowDataSize)
				{
					throw new SbException("Recordset is too large (" + iLen + ")");
				}
				// Only get first x rows of output
				if (_iMaxRows > -1 && iRowCount >= _iMaxRows)
				{
					break;
				}
				// The row limit is tested before next(), so the first row of the following chunk
				// is not consumed and lost.
				bMore = rs.next();
				if (!bMore)
				{
					// Reaching the end closes the query and marks completion, which ends the
					// writeXMLToFiles loop.
					close();
					_bComplete = true;
					break;
				}
				// Row numbers continue across chunks: rows read before this chunk, plus the
				// position within it, plus one.
				sData.append(sIndent + "   <row n=\"" + String.valueOf(_iRowsRead + iRowCount + 1) + "\">\n");
				// A flag is true for LONGVARCHAR columns. In the non-standard format these are
				// written as element text instead of a v attribute.
				boolean[] abTypeFlags = new boolean[sblCols.getCount()];
				sblTypes.setHead();
				int iType = 0;
				while (sblTypes.isMore())
				{
					int iJDBCType 		= SbUtilities.getInt( sblTypes.getNext());
					abTypeFlags[iType] = (iJDBCType == Types.LONGVARCHAR);
					iType++;
				}
					
				sblCols.setHead();sblNormalNames.setHead();
				int iCol = 0;iType = 0;
				while (sblNormalNames.isMore())
				{
					String sName = sblNormalNames.getNext();
					// Fall back to getString() when getObject() fails for a column
					Object obj = null;
					iCol++;
					try
					{
						obj = rs.getObject(iCol);
					}
					catch (Exception ee)
					{
						obj = rs.getString(iCol);
					}
					// A null value produces no element, so a missing child element stands for SQL
					// NULL.
					if (obj != null)
					{
						if (!bStandardXML)
						{
							if (!abTypeFlags[iType] )
							{
								sData.append(sIndent + "      <" + sName + " v=\"" + fixupText(obj.toString()) + "\"/>\n");
							}
							else
							{
								sData.append(sIndent + "      <" + sName + ">");
								String sOutputValue = formatForOutput(obj);
								sData.append(fixupText(sOutputValue));
								sData.append("</" + sName + ">\n");
							}
						}
						else
						{
							sData.append(sIndent + "      <" + sName + ">");
							String sOutputValue = formatForOutput(obj);
							sData.append(fixupText(sOutputValue));
							sData.append("</" + sName + ">\n");								
						}
					}
					iType++;
				}
				sData.append(sIndent + "   </row>\n");
				iRowCount++;
			}

			// The shared row counter moves only once the whole chunk is built.
			_iRowsRead += iRowCount;
			// The data wrapper is added after the loop, so the size check counts row content only.
			sData.insert(0, sIndent + "<data>\n");
			sData.append(sIndent + "</data>\n");
			SbMessage.debugln("Complete");
			return sData.toString();
		}
		catch(SbException se)
		{
			throw se;
		}
		catch(Exception e)
		{
			throw new SbException(e, "Error building data");
		}
	}
	
	/*
	* Returns the generated XML document.
	* 
	* @return	String	The XML Document.
	*/
	public String getDocument()
	{
		return _sXML;
	}


	/**
	*	Formats value for output.
	*	@param obj Object to format to string
	*	@return formatted value
	*/
	private String formatForOutput(Object obj) throws SbException
	{
		if (_sbValueFormatter != null)
		{
			return _sbValueFormatter.formatValueAsString(obj);
		}
		return SbUtilities.getStringValue(obj);
	}

	/**
	*	Replaces &, <, > and " with their XML entity equivalents
	*	@param sIn String to perform replacement on
	*	@return new String replaces characters
	*/
	private String fixupText(String sIn)
	{
		// '&' must be replaced first. Otherwise the entities added by the later replacements would
		// be escaped again.
		String sRet = SbUtilities.replaceSubString(sIn, "&", "&amp;");
		sRet = SbUtilities.replaceSubString(sRet, "<", "&lt;");
		sRet = SbUtilities.replaceSubString(sRet, ">", "&gt;");
		sRet = SbUtilities.replaceSubString(sRet, "\"", "&quot;");
		
		return sRet;
	}

	static String _sLastOutFile = "c:/temp/SbRecordSet.xml";
	
	/**
	*	SbTestImpl implementation of doTest(Object oTest, String sFromGUI)
	*/
	@Override
	public void doTest(Object oTest, String sFromGUI)
	{
		// Empty input does nothing.
		if (sFromGUI.length() == 0) { return; }
		setSQL(sFromGUI, "Test: ");
		String sXML = toString();
		SbMessage.println(sXML);
		close();
	}

	public void doTest1(Object oTest, String sFromGUI)
	{
		try
		{
			if (sFromGUI.length() == 0) { return; }
			String sOutFile = SbMessageInputBox.askQuestion("Output Name: ", "C:/temp/XML.xml");
			
			if (sOutFile.length() == 0) { return; }

			FileWriter file = new FileWriter(sOutFile);
			file.write("<?xml version='1.0'?>\n");
			file.write("<SbDataBase>\n");
			
			SbStringList sbl = new SbStringList();
			// The input is a '|'-separated list of entries. The table name is the first
			// ';'-separated token of each entry.
			sbl.addElements(sFromGUI, '|');
			sbl.setHead();
			try
			{
				while (sbl.isMore())
				{
					String sVal = sbl.getNext();
					String sTable = SbUtilities.getToken(sVal, 1, ";");
					String sFile = sTable + ".xml";
					SbMessage.println("Table: " + sTable);
					setTableToExport(sTable);
					String sXML = toString();
					file.write(sXML);
					file.flush();
				}

				file.write("</SbDataBase>\n");
			}
			catch(IOException e)
			{
				 SbMessage.showMessageBox(e, "Error writting XML output");							 
			}
			finally
			{
				try {file.close(); } catch(Exception ex) { }
			}
		}
		catch(Exception e)
		{
			 SbMessage.showMessageBox(e, "Error");
		}
	}

	public static void main(String[] args)
	{
	}
}
