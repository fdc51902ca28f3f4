/*
 * Acts as a SAX handler that turns one reply holding several recordsets into SbRecordSetBasic
 * objects stored by id. startElement records each recordset's attributes and builds its column and
 * row lists. The first data element copies the columns into an array so that cell elements can be
 * matched to their column by name token. characters appends text to whichever buffer is open, and
 * endElement turns a finished cell into a typed value in the current row. When a recordset closes,
 * it is saved and the per-set state is reset, while the finished recordsets stay until
 * clearRecordsets or a new SbDatabase element.
 */
package sb.client.data;

import com.dautelle.util.FastMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbUtilities;

/**
*
* ParseRecordSetDatabase<br>
* Description: To store multiple recordsets in one request.
*/

class ParseRecordSetDatabase extends DefaultHandler
{
	

	SbRecordSet rsCurrent;
	StringBuffer htmlOut;
	String _status;
	String _id;
	StringBuffer _data = new StringBuffer();
	
	Map	 _requestAttrs = new HashMap();

	StringBuffer	_bufferIn;
	StringBuffer	_currentValue;
	StringBuffer _sourceSQL; // Source SQL of the recordset
	List	 _columns = new ArrayList();
	/**
	 * Array copy of _columns, built when the first data element starts, so getColumn scans an
	 * array instead of the list.
	 */
	SbRecordSetColumn[] _columnsQuick;
	List 	 _rows = new ArrayList();
	FastMap	 _row;
	/**
	 * Finished recordsets keyed by their id attribute; a later set with the same id replaces the
	 * earlier one.
	 */
	Map  	 _recordsets = new HashMap();

	SbRecordSetColumn _column;

	// Maps column name tokens to column names
	Map  _nameColMap = new HashMap();

	// Page info
	int _page;
	int _pages;
	int _rowCount; // Row count in this set
	int _totalRowCount; // Row count for all sets 

	// Flag if -- If the data start is seen then this is set.
	boolean _metaInitialized;

	/**
	 *  "Clears" the data -- Constructor is not called again
	 */
	public void reset()
	{
		// Leaves _recordsets, _id, _status and _nameColMap as they are, so sets saved earlier
		// survive each saveRecordSet.
		_readingData = false;
		_data = new StringBuffer();
		_columns = new ArrayList();

		_column = null ;
		_rows = new ArrayList();
		_sourceSQL = new StringBuffer();
		_currentValue = null;

		_page = 0;
		_pages = 0;
		_rowCount=0; 
		_totalRowCount=0; 
		// Clearing this makes the next data element rebuild _columnsQuick from the next set's
		// columns rather than reuse the old array.
		_metaInitialized = false;
	}
	
	public void clearRecordsets()
	{
		_recordsets.clear();
	}
	/**
	 * Gets the recordsets parsed so far, keyed by id.
	 */
	public Map getRecordSets()
	{
		return _recordsets;
	}
	public String getData()
	{
		return _data.toString();
	}
	public List	getColumns()
	{
		return _columns;
	}
	public List getRows()
	{
		return _rows;
	}

	// Source sql
	public String getSourceSQL()
	{
		return _sourceSQL.toString().trim();
	}
	
	/**
	* Boolean that shows whether data between tags should be copied.
	*/
	boolean _readingData = false;

    /**
     * Sets up the data necessary for reading in data.
     */
    public void startElement (String namespace, String localName, String qName, Attributes atts)
	{
		if(localName.equals("SbDatabase"))
		{
			// A new SbDatabase element drops any recordsets kept from an earlier parse.
			this._recordsets = new HashMap();
		}
		else if( localName.equals("SbRecordSet"))
		{
			_status = atts.getValue("status");
			_id =	atts.getValue("id");
			_page =  SbUtilities.getInt(atts.getValue("page"));
			_pages = SbUtilities.getInt(atts.getValue("pages"));
			_rowCount = SbUtilities.getInt(atts.getValue("rows"));
			_totalRowCount = SbUtilities.getInt(atts.getValue("total_rows"));
		}
		else if( localName.equals("column"))
		{
			String tokenName = atts.getValue("nametoken");
			String name = atts.getValue("name");
		
			if( tokenName != null)
				_nameColMap.put( tokenName, name );
			
			// The column takes the id of the current recordset, so column elements must come after
			// their SbRecordSet element.
			_column = new SbRecordSetColumn(_id, name, atts.getValue("alias") ,
				tokenName, SbUtilities.getInt(atts.getValue("type")),
				SbUtilities.getInt(atts.getValue("size")),
				atts.getValue("description"),
				Boolean.FALSE, "");
			_columns.add( _column );
		}
		else if( localName.equals("row"))
		{
			_row = new FastMap();
			_rows.add( _row );
		}
		else if( localName.equals("data") && !this._metaInitialized)
		{
			// Columns declared after the first data element are missing from this array and can
			// never be matched to a cell.
			_columnsQuick = (SbRecordSetColumn[]) _columns.toArray(new SbRecordSetColumn[_columns.size()]);
			this._metaInitialized = true;
		}
		// Source SQL
		else if( localName.equals("sourcesql"))
		{
			_sourceSQL = new StringBuffer();
			// Pointing _currentValue at _sourceSQL makes characters collect the SQL text straight
			// into it.
			_currentValue = _sourceSQL;
		}
		else if( localName.equals("meta"))
		{
			;// Do nothing
		}
		else
		{
			// Any other element is taken as a cell whose element name is a column name token; for
			// example, "c1" resolves to the column with token "c1", or to null if there is none.
			_currentValue = new StringBuffer();
			_column = getColumn(localName );
			
		}
	}
	
	private SbRecordSetColumn getColumn( String name )
	{
		int n = _columnsQuick == null ? 0 : _columnsQuick.length;
		for(int i = 0; i < n; i++)
		{
			if( _columnsQuick[i].getNameToken().equals(name) )
				return _columnsQuick[i];
		}
		return null;
		
	}
    
    public void saveRecordSet()
    {
		List cols = getColumns();
		List rows = getRows();
		// The set is sized by total_rows, the count over all pages, not by the rows in this page.
		SbRecordSetBasic rs = new SbRecordSetBasic( _totalRowCount );
		rs.getInfo().setSourceSQL(getSourceSQL());
		rs.getInfo().setPage( _page, _pages );
		rs.setupCols( cols );
		rs.setupRows( rows );
		rs.getInfo().setName( _id);
		_recordsets.put( _id, rs );
		// reset assigns fresh lists rather than clearing the old ones, so the lists just handed to
		// rs are not emptied here.
		reset();
    }
    public void endElement (String namespace, String localName, String qName)
		{
			if( localName.equals("SbServerReply") )
			{
				return;
			}
			else if( localName.equals("SbRecordSet") )
			{
				saveRecordSet();
			}
			else if( localName.equals("row"))
			{
				_row = null;
			}
			else if( localName.equals("column"))
			{
				;
				// Do nothing
			}
			else if( localName.equals("data") && !this._metaInitialized)
			{
				this._metaInitialized = true;
			}
			else if( !localName.equals("message")   && ! localName.equals("sourcesql")&& ! localName.equals("meta"))
			{
				// A cell's text is converted by its column's type and stored under the element
				// name. A cell outside a row, or with no matching column, is logged and skipped.
				if( this._currentValue != null )
				{
					try
					{
						if( _row == null )
							throw new SbException("No row started for '" + localName + "'");
						if( _column == null )
							throw new SbException("No column for '" + localName + "'");

						_row.put( localName, SbRecordSetBuffered.createRowColumnObject(_column.getType() , _currentValue.toString(), null));
					}
					catch (SbException se)
					{
						SbLogger.postMessage(se);
					}
				}
				// Closing the buffer keeps text between elements from leaking into the next cell.
				this._currentValue = null;
			}
        }

    public void characters (char buf[], int offset, int len)
	{

		// Text is kept only while a cell or sourcesql buffer is open; other text is dropped.
		if( _currentValue != null)
		{
			_currentValue.append(buf, offset, len);
		}
    }


}
