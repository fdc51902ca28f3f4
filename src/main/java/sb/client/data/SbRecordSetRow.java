/*
 * Holds one record-set row as a map of column-name tokens to values, and resolves every column
 * name or index through the owning SbRecordSet. Setters turn strings into the column's type,
 * record which columns changed, and notify a buffered record set. Marking a row new also marks it
 * dirty, and clearing dirty also clears the new flag and the changed-column set. A row can be
 * built for an existing record set, deep-copied from another row, or parsed from row/column XML,
 * in which case a basic record set is made from the XML column names.
 */
package sb.client.data;

import com.dautelle.util.FastMap;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import sb.client.SbTesterFrameGeneric;
import sb.datasource.DataSource;
import sb.datasource.DataSourceFormatter;
import sb.util.SbException;
import sb.util.SbFieldInfo;
import sb.util.SbFile;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbTestImpl;
import sb.util.SbUtilities;
import sb.xml.SbXMLDocument;
import sb.xml.SbXMLDocumentFactory;

public class SbRecordSetRow implements SbTestImpl
{
	/**
	 * Keys are getColumnNameToken values, not display names; a missing key reads as null.
	 */
	Map _htRowData = new FastMap(5);
	SbRecordSet _recordSet;
	int _iRowNum;
	boolean _bFireDataChange = true;
	boolean _bIsDirty;
	boolean _bIsNew;
	/**
	 * Display names of the columns changed through setColumnValue since the last
	 * setIsDirty(false).
	 */
	Set _setDirtyFields = new HashSet();
	DataSourceFormatter _formatter;
	
	boolean _isDelete;
	/**
	 * The map passed in becomes the row's storage as it is; the row number is the record set's
	 * virtual max row.
	 */
	public SbRecordSetRow(SbRecordSet recordset, Map rowData)
	{
		this(recordset, recordset.getVirtualMaxRow());
		_htRowData = rowData;
	}
	public SbRecordSetRow(SbRecordSet recordset)
	{
		this(recordset, recordset.getVirtualMaxRow());
	}
	public SbRecordSetRow(SbRecordSet recordset, int iRow)
	{
		_recordSet = recordset;
		_iRowNum = iRow;
		_formatter = recordset.getFormatter();
	}
	/**
	 * Builds a "<Name=...>" definition from all column elements first, because addColumnValue
	 * needs _recordSet to resolve tokens; a column element with no child stores null. The row then
	 * appends itself to the new record set, and any failure is wrapped in SbException.
	 */
	public SbRecordSetRow(String xml) throws SbException
	{
		try
		{
			String def = "";
			SbXMLDocument doc = SbXMLDocumentFactory.create(xml);
			
			int rowNum = SbUtilities.getInt(doc.getElementAttribute("row", "number"));
			NodeList nl = doc.getElements("column");
			for (int i=0;i<nl.getLength();i++)
			{
				Element el = (Element)nl.item(i);
				String name = el.getAttribute("name");
				def += "<Name=" + name + ">";
			}
			
			_recordSet = new SbRecordSetBasic(new SbFieldInfo(def));
			for (int i=0;i<nl.getLength();i++)
			{
				Element el = (Element)nl.item(i);
				String value = null;
				if (el.getFirstChild() != null) value = ((Text)el.getFirstChild()).getData();
				addColumnValue(el.getAttribute("name"), value);
			}
			
			int cols = _recordSet.getColumnCount();
			SbStringList sbl = _recordSet.getColumnNames();
			
			_recordSet.addRow(this);
			
		}
		catch (Exception e)
		{
			throw new SbException(e);
		}
	}
	
	/**
	 * Deep copy: the original row is wrapped in a one-row record set, makeCopy duplicates it, and
	 * row 0's map is taken. Every column of the target record set is then marked dirty.
	 */
	public SbRecordSetRow(SbRecordSet recordset, SbRecordSetRow rowOrig) throws SbException
	{
		this(recordset);
		
		Vector v = new Vector();
		v.add(rowOrig);
		SbRecordSet rs = new SbRecordSetFromVectorRows(rowOrig.getRecordSet(), v);
		rs.addRow(rowOrig);
		rs = SbRecordSetUtilities.makeCopy(rs);
		_htRowData = rs.getRow(0).getDataMap();
		
		_setDirtyFields.addAll(_recordSet.getColumnNames().getVector());
	}
	
	protected Map getDataMap()
	{
		return _htRowData;
	}
	
	public int getColumnCount()
	{
		return _recordSet.getColumnCount();
	}
	public boolean isNew()
	{
		return _bIsNew;
	}
	/**
	 * Passing false leaves the dirty flag as it is.
	 */
	public void setIsNew(boolean bYesNo)
	{
		_bIsNew = bYesNo;
		if (_bIsNew)
			setIsDirty(true);
	}
	public void setFireDataChange(boolean bYes)
	{
		_bFireDataChange = bYes;
	}
	public String getKeyClause(DataSource source) throws SbException
	{
		return "ID = 'test'";
	}
	public boolean isDeleted()
	{
		return _isDelete;
	}
	public void setIsDeleted(boolean d)
	{
		_isDelete = d;
	}
	
	/**
	 * Overload, not Object.equals: compares column counts, then checks each column of the other
	 * row with hasValue. Comparisons therefore follow hasValue's rules, such as case-insensitive
	 * strings and an empty string matching null. Any exception gives false.
	 */
	public boolean equals(SbRecordSetRow row)
	{
		try
		{
			if (this.getColumnCount() != row.getColumnCount())
				return false;
			for(int iCol = 0; iCol < row.getColumnCount(); iCol++)
			{
				String sCol = row.getColumnName(iCol);
				Object oVal = row.getColumnValue(iCol);
				if (this.hasValue(sCol, oVal))
					continue;
				return false;
				
			}
			return true;
			
		}
		catch(Exception ex)
		{
			SbMessage.debugln(ex, "Error checking for equal");
		}
		return false;
		
	}
	public SbRecordSet getRecordSet()
	{
		return _recordSet;
	}
	public void setRecordSet(SbRecordSet rs)
	{
		_recordSet = rs;
	}
	/**
	 * Returns names, in record-set order, of columns whose value is non-null.
	 */
	public String[] getDefinedColumns() throws SbException
	{
		SbStringList sbl = new SbStringList();
		SbStringList sblAllNames = _recordSet.getColumnNames();
		sblAllNames.setHead();
		while (sblAllNames.isMore())
		{
			String sName = sblAllNames.getNext();
			Object obj = getColumnValue(sName);
			if (obj != null)
			{
				sbl.addElement(sName);
			}
		}
		return sbl.getArray(); 
	}
	
	/**
	 * Sends a notice only when firing is on and the record set is buffered; otherwise the call
	 * does nothing.
	 */
	public void fireDataChanged()
	{
		if (_bFireDataChange)
		{
			// Make sure we are a buffered recordset
			if (_recordSet instanceof SbRecordSetBuffered)
			{
				((SbRecordSetBuffered)_recordSet).fireDataChanged(this);
			}
		}
	}
	public String getColumnName(int i)
	{
		return _recordSet.getColumnName(i);
	}
	public void setRowNumber(int iRow)
	{
		_iRowNum = iRow;
	}
	public int getRowNumber()
	{
		return _iRowNum;
	}
	/**
	 * Raw load: no type conversion, dirty tracking or change notice, unlike setColumnValue.
	 */
	public void addColumnValue(String sCol, Object oVal)
	{
		_htRowData.put(_recordSet.getColumnNameToken(_recordSet.getColumnIndex(sCol)), oVal);
	}
	/**
	 * A leading ~ switches string matching to a case-sensitive substring test, e.g. "~Name" with
	 * "ob" matches "Bob" because indexOf returns 1. A null criterion matches only null. An empty
	 * string matches a null column. Other strings compare case-insensitively against the column's
	 * string value. Non-strings use equals, and an IsNull criterion matches a null column.
	 */
	public boolean hasValue(String sCol, Object oVal) throws SbException
	{
		int checkType = 0;
		if (sCol.charAt(0) == '~')
		{
			// A ~ at the beginning of the field name means we want to just
			// see if the value is part of the string
			checkType = 1;
			sCol = sCol.substring(1);
		}
		
		Object oColVal = getColumnValue(sCol);
		if (oVal == null)
		{
			if (oColVal == null)
				return true;
			else
				return false;
		}
		if (oVal instanceof String)
		{
			String sVal = (String)oVal;
			if ((oColVal == null) && (sVal.length() == 0))
				return true;
			
			if (checkType == 1)
				return ( (SbUtilities.getStringValue(oColVal)).indexOf(SbUtilities.getStringValue(oVal)) > -1);
			else
				return sVal.equalsIgnoreCase(SbUtilities.getStringValue(oColVal));
		}
		else
		{
			if ((oColVal == null) && (oVal instanceof IsNull)) return true;
			
			if (oVal.equals(oColVal))
				return true;
			else
				return false;
		}
	
	}
	/**
	 * Every entry must hold; a key starting with ! requires hasValue to be false. For {"!Status":
	 * "x"}, bCheck is true, so a Status of "X" makes hasValue true and the method returns false.
	 * An empty table returns true.
	 */
	public boolean hasValues(Hashtable htVals) throws SbException
	{
		String[] asKeys = (String[])htVals.keySet().toArray(new String[htVals.keySet().size()]);
		boolean bCheck = false;
		int iKeyCount = asKeys.length;
		for(int iKey = 0; iKey < iKeyCount; iKey++)
		{
			bCheck = false;
			String sCol = asKeys[iKey];
			Object oVal = htVals.get(sCol);
			// A leading ! means the column must not have the value
			if(sCol.charAt(0) == '!')
			{
				sCol = sCol.substring(1);
				bCheck = true;
			}
			if(hasValue(sCol, oVal) == bCheck)
				return false;
		}
		return true;
	}
	/**
	 * A null value gives ""; otherwise the record set's formatter is used when it has one.
	 */
	public String getString(String sCol) throws SbException
	{
		String sString = "";
		Object oColVal = getColumnValue(sCol);
		if (oColVal != null)
		{
			if(_recordSet.getFormatter() != null)
			{
				sString = _recordSet.getFormatter().formatValueAsString(oColVal);
			}
			else
			{
				sString = SbUtilities.getStringValue(oColVal);
			}
		}
		return (sString != null) ? sString : "";
	}
	public boolean getBoolean(String sCol) throws SbException
	{
		boolean bRet = false;
		Object obj = getColumnValue(sCol);
		bRet = SbUtilities.getBoolean(obj);
		
		return bRet;
	}
	public Object getColumnValue(String sCol) throws SbException
	{
		return _htRowData.get(_recordSet.getColumnNameToken(_recordSet.getColumnIndex(sCol)));
	}
	/**
	 * Failures such as a bad index are wrapped in SbException.
	 */
	public Object getColumnValue(int iCol) throws SbException
	{
		try
		{
			int i = 1;
			
			String sCol = _recordSet.getColumnNameToken(iCol);
			return _htRowData.get(sCol);
		}
		catch (Exception e)
		{
			throw new SbException (e, "Error getting column by index"); 
		}
	}
	public String toString()
	{
		String sOut = "";
		Iterator iter = _htRowData.keySet().iterator();
		sOut = "Row: " + getRowNumber() + "\n";
		while (iter.hasNext())
		{
			String sCol = (String)iter.next();
			Object oData = _htRowData.get(sCol);
			sOut += sCol + " = " + oData + "     \n";
		}
		return sOut;
	}
	/**
	 * Builds a "row" element with status "new" and the row number in "n". Each non-null column
	 * becomes a child element named by its token, with toString of the value in a "v" attribute.
	 * Null columns are left out.
	 */
	public Element makeDOMElement(Document doc) throws SbException
	{
		Element eleNew = doc.createElement("row");
		eleNew.setAttribute("status", "new");
		eleNew.setAttribute("n", new Integer(getRowNumber()).toString());
		int iColCount = _recordSet.getColumnCount();
		// Walk through all the columns of my table
		for(int iCol = 0; iCol < iColCount; iCol++)
		{
			String sName = _recordSet.getColumnName(iCol);
			// Check if this row has an entry for tha columne
			Object oVal = getColumnValue(sName);
			if(oVal != null)
			{
				// Have a value
				String sNameToken = _recordSet.getColumnNameToken(iCol);
				Element eleVal = doc.createElement(sNameToken);
				eleVal.setAttribute("v", oVal.toString());
				// add oData to node (v=Value)
				// add each thing to eleNew
				eleNew.appendChild(eleVal);
			}
		}
		return eleNew;
	}
	/**
	 * An index of -1 from the record set is turned into an exception before the index-based setter
	 * runs.
	 */
	public void setColumnValue(String sCol, Object obj) throws SbException
	{
		int x = 1;
		int idx = _recordSet.getColumnIndex(sCol);
		if (idx == -1)
			throw new SbException("Column " + sCol + " not found");
		setColumnValue(idx, obj);

	}
	/**
	 * false clears the changed-column set and the new flag; true keeps the existing set.
	 */
	public void setIsDirty(boolean bYesNo)
	{
		_bIsDirty = bYesNo;
		if (! bYesNo)
		{
			_setDirtyFields.clear();
			// When we set it to be not dirty (ie when saved) we set the new flag to false
			setIsNew(false);
		}
	}
	public boolean isDirty()
	{
		return _bIsDirty;
	}
	public String[] getDirtyColumns()
	{
		return (String[])_setDirtyFields.toArray(new String[]{});
	}
	
	/**
	 * Iterates the map keys, so column names are written as tokens; only the data is escaped.
	 */
	public String toXML()
	{
		String xml = "<row number='" + this.getRowNumber() + "'>";
		Iterator iter = _htRowData.keySet().iterator();
		while (iter.hasNext())
		{
			String col = SbUtilities.getStringValue(iter.next());
			String data = SbUtilities.getStringValue(_htRowData.get(col));
			xml += "\t<column name='" + col + "'>" + SbRecordSetToXML.escapeString(data) + "</column>\n";
		}
		xml += "</row>\n";
		return xml;
	}
	
	/**
	 * Compares before converting, so storing "5" over Integer 5 counts as a change, and storing an
	 * equal value does nothing. Null removes the key. A string is converted to the column's type
	 * before it is stored. Dirty marking and the change notice happen only while firing is on;
	 * with firing off, the value is stored but not tracked.
	 */
	public void setColumnValue(int iCol, Object obj) throws SbException
	{
		try
		{
			// OK See if is correct data type and to make up for
			// Strings Vs Nulls
			String sCol = _recordSet.getColumnNameToken(iCol);
			int i = 1;
			Object oData = _htRowData.get(sCol);
			boolean bChangeIt = false;
			if (oData == null)
			{
				if (obj != null)
				{
					bChangeIt = true;
				}
			}
			else if(obj == null)
			{
				bChangeIt = true;
			}
			else if((oData == null) && (obj == null))
			{
				bChangeIt = false;
			}
			else if((oData.equals("")) && (obj == null))
			{
				bChangeIt = false;
			}
			else if(! (obj.equals(oData)))
			{
				bChangeIt = true;
			}
			
			// Turn it into the proper type, then set it
			if(bChangeIt)
			{
				if (obj == null)
				{
					_htRowData.remove(sCol);
				}
				else
				{
					int colType = _recordSet.getColumn(_recordSet.getColumnName(iCol)).getType();
					if (obj instanceof String)
					{
						obj = SbRecordSetUtilities.convertStringToType(colType, (String)obj);
					}
					_htRowData.put(sCol, obj);
				}
				if (_bFireDataChange)
				{
					_bIsDirty = true;
					_setDirtyFields.add(_recordSet.getColumnName(iCol));
					fireDataChanged();
				}
			}
		}
		catch (Exception e)
		{
			throw new SbException(e, "Error setting column value");
		}
	}
	/**
	 * Test hook: prints an empty row's Alias, sets tablename on it, appends it, then prints column
	 * and row counts and the record set.
	 */
	public void doTest(Object out, String sFromGUI) throws SbException
	{
		SbRecordSetRow row = new SbRecordSetRow(_recordSet);
		
		SbMessage.println("Val: " + row.getString("Alias"));
		row.setColumnValue("tablename", "Freddy Fender");
		_recordSet.addRow(row);
		SbMessage.println("Column count: " + _recordSet.getColumnCount());
		SbMessage.println("Row Count: " + _recordSet.getTotalRowCount());
		SbMessage.println(_recordSet.toString());
	}
	
	/**
	 * Loads the XML file named by the first argument or the default path, builds a record set, and
	 * opens the tester on row 1. Errors go to a message box.
	 */
	public static void main(String[] as)
	{
		try
		{
			SbTesterFrameGeneric tester = new SbTesterFrameGeneric();
			SbFile sf = new SbFile(as.length > 0 ? as[0] : "/xml/SbQueryDef.xml");
			SbStringList sbl = sf.readFileIn();
			SbRecordSetByRow rs = new SbRecordSetByRow(sbl.toString("\n"));
			SbRecordSetRow row = rs.getRow(1);		
			tester.doTest(row);
		}
		catch (Exception e)
		{
			SbMessage.showMessageBox(e, "Error");
		}

		
	}
}
