/*
 * Supplies a combo box with string values taken either from a semicolon-separated static list or,
 * when the source text contains "select", from a query sent through the server object. setData
 * decides which kind it is and fills _values, plus _display for a static list. getSize,
 * getElementAt and the selection methods then read that array. setSelectedItem appends any value
 * not already present, so the list grows to hold whatever gets selected. When a request tagged
 * "GetValues" returns, ibosResults runs the query and replaces the whole list with the returned
 * rows.
 */
package sb.client;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import sb.ibos.SbIBOS;
import sb.ibos.SbIBOSRequestImpl;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbUtilities;

/**
 * Combo box model built from either a static value list or an SQL select.
 */
public class SbComboBoxDataModel extends AbstractListModel
	implements ComboBoxModel, SbIBOSRequestImpl
{
	final short TYPE_DYNAMIC=1, TYPE_STATIC=2;
	String sDefault; // Starter for db calls
	int    iType;  // 1=dynamic,2=static
	String _values[];
	String _display[]; // Used when static list
	int    iSelected;
	int    iCount;
	boolean bInited;
	boolean bSqlExecuted;
	/**
	 * While set, getSize reports an empty list without discarding the values; ibosResults clears
	 * it once query rows are loaded.
	 */
	boolean bSkipIt;
	SbIBOS ibos;

	public SbComboBoxDataModel()
	{
	}

	public SbComboBoxDataModel(String sDefaultIn, SbIBOS ibosIn)
	{
		// setData runs before ibos is assigned, so a select source holds only its one blank
		// placeholder until the query results arrive.
		this(sDefaultIn);
		bSqlExecuted=false;
		ibos = ibosIn;
	}

	public SbComboBoxDataModel(String sDefaultIn)
	{
        setData(sDefaultIn);
	}

    public String[] getData()
    {
        return _values;
    }

    public String[] getDisplay()
    {
        return _display;
    }
	/**
     * Call this on an empty combo model to construct it.
	 *@param sDefaultIn The list of lookup values OR the SQL select to run
	 * depending on if the source contains 'select'
	 */
	public void setData(String sDefaultIn)
	{
		sDefault = sDefaultIn;

		// An existing array takes priority, so a second call only records the new source and
		// recounts, leaving the current values in place.
		if(_values != null)
		{
			iCount = _values.length;
		}
		else if(sDefault.toLowerCase().indexOf("select") > -1)
		{
			// The word may appear in any case and anywhere, e.g. "SELECT name FROM t", and the
			// list then starts with a single empty entry.
			iType = TYPE_DYNAMIC;
			iCount = 1;
			_values = new String[iCount];
			_values[0] = "";
		}
		else
		{
			iType = TYPE_STATIC;
			SbStringList sbl = new SbStringList(sDefaultIn,";");

			_display = new String[sbl.getCount()];
			_values = new String[sbl.getCount()];

			// Each ';' entry is split on '|': "Red|R" shows "Red" and stores "R", while "Blue"
			// with no '|' is used for both display and value.
			for(int i=0; i < sbl.getCount();i++) {
				String t = sbl.getElementAt(i);
				int c = t.indexOf("|");
				String d = "";
				String v = "";

				if(c	> -1 ) {
					d = SbUtilities.getToken(t,1,"|");
					v = SbUtilities.getToken(t,2,"|");
				} else {
					v = t;
					d = t;
				}

				_display[i] = d;
				_values[i] = v;
			}
		}
	}

	public int getSize()
	{
		if(bSkipIt)
			return 0;
		if(_values == null)
		{
			return 0;
		}
		else
		{
			return _values.length;
		}
	}

	public Object getElementAt(int index)
	{
		return _values[index];
    }

	public String[] getElements()
	{
        return _values;
	}

	public void setSelectedItem(Object anItem)
	{
		if(anItem == null)
			return;

		iSelected=-1;
        int ii=1;
		String sVal = (String)anItem;
		if(_values != null)
		{
			int iLen = _values.length;
			// Matching ignores case and the first match wins, so "abc" selects an existing "ABC".
			for(int i=0;i<iLen;i++)
			{
				String value = _values[i];
				if(value.equalsIgnoreCase(sVal))
				{
					iSelected = i;
					break;
				}
			}
		}
		// An unmatched value is appended and selected: with values {"A","B"}, selecting "C" gives
		// {"A","B","C"} and index 2.
		if(iSelected==-1)
		{
			if(sVal == null)
				sVal = "NULL";
			if(_values != null)
			{
				String[] sListNew = new String[_values.length+1];
				System.arraycopy(_values,0,sListNew,0,_values.length);
				sListNew[_values.length] = sVal;
				_values=null;
				_values = sListNew;
				iSelected = _values.length-1;
			}
			else
			{
				_values = new String[1];
				_values[0] = sVal;
				iSelected=0;
			}
		}
		if(iSelected > -1)
		{
			// Passing -1 for both indexes reports a change of selection rather than a changed
			// range of entries.
			fireContentsChanged(this,-1,-1);
		}
	}

	public Object getSelectedItem()
	{
		bInited = true;
		// With no selection or an empty list this returns "" rather than null, and every call
		// marks the model as read through bInited.
		if(_values != null && iSelected > -1 && _values.length > 0)
		{
			String value = _values[iSelected];
			return value;
		}
		else
			return "";
	}

	public Object getSelectedValue()
	{
		bInited = true;
		if(_values != null && iSelected > -1)
		{
			String value = _values[iSelected];
			return value;
		}
		else
			return "";
	}

   	private void getValueListFromSql(String sSql)
	{
	}

	// Handles the results of queued server requests
	public void ibosResults(boolean bSuccess, int iRequestType,
			String sRequestTag, Vector vecParamsFromCaller, SbStringList hslResults)
	{
		// Only the "GetValues" tag is acted on, but the status and busy indicators below are
		// cleared for every tag and outcome.
		if(sRequestTag.equals("GetValues"))
		{
			try
			{
		        // The stored source text is sent as the query; on success the buffered rows
		        // replace the whole list, one string per row.
		        if(ibos.sendRequest("ExecuteQuery:"+sDefault))
		        {
		        	hslResults = ibos.getBuffer();
			        _values = new String[hslResults.getCount()];
			        iCount = 0;
			        Vector vec = hslResults.getVector();
			        for(Enumeration en = vec.elements();
			        	en.hasMoreElements();)
			        {
			        	_values[iCount++] = (String)en.nextElement();
			        }
					bSkipIt = false;
					bSqlExecuted=true;
					// A selection past the end of the new list is cleared so later reads don't
					// index outside the array.
					if(iSelected >= _values.length)
						iSelected = -1;
					fireContentsChanged(this, 0, _values.length-1);
				}
			}
			catch(SbException he)
			{
                // An SbException is shown to the user in a message box instead of propagating to
                // the caller.
                SbMessage.showMessageBox(he, "Exception while handling server");
			}
		}
		SbMessage.showStatusBox(false);
		SbMessage.showIsBusy(false);
	}

}
