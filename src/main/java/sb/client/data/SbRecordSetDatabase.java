package sb.client.data;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import sb.util.SbException;
import sb.util.SbFile;

/**
* A named set of record sets, written as one &lt;SbDatabase&gt; XML document
* of &lt;SbRecordSet&gt; elements.
*/
public abstract class SbRecordSetDatabase
{
	String _sName;
	String _sOutputName;
	Map _mapRecordSets = new LinkedHashMap();
	Vector _vecListeners = new Vector();

	/**
	* Replaces the record sets with those of the given database XML.
	*/
	public abstract void initialize(String sXML) throws SbException;

	public String getName()
	{
		return _sName;
	}

	/**
	* Sets the file that writeDatabase() writes to.
	*/
	public void setDatabaseOutputName(String sFile)
	{
		_sOutputName = sFile;
	}

	/**
	* Gets the record set with the given name.
	* @return <code>null</code> when there is no such record set.
	*/
	public SbRecordSet getRecordSet(String sName) throws SbException
	{
		return (SbRecordSet) _mapRecordSets.get(sName);
	}

	public SbRecordSet getRecordSet(int iIndex) throws SbException
	{
		if (iIndex < 0 || iIndex >= getRecordSetCount())
			throw new SbException("No record set " + iIndex + " in database " + getName());
		return getRecordSet(getRecordSetNames()[iIndex]);
	}

	public String[] getRecordSetNames()
	{
		return (String[]) _mapRecordSets.keySet().toArray(new String[_mapRecordSets.size()]);
	}

	public int getRecordSetCount()
	{
		return _mapRecordSets.size();
	}

	/**
	* Adds the record set under the given name, replacing any record set of that name.
	*/
	public void addRecordSet(String sName, SbRecordSet rs)
	{
		rs.getInfo().setName(sName);
		_mapRecordSets.put(sName, rs);
	}

	public Vector getAllRows(String sRecordSet, Hashtable htQuery) throws SbException
	{
		return getRecordSetRequired(sRecordSet).getAllRows(htQuery);
	}

	public SbRecordSetRow getRow(String sRecordSet, Hashtable htQuery) throws SbException
	{
		return getRecordSetRequired(sRecordSet).getRow(htQuery);
	}

	public SbRecordSetRow getRow(String sRecordSet, String sColumn, String sValue) throws SbException
	{
		return getRecordSetRequired(sRecordSet).getRow(sColumn, sValue);
	}

	private SbRecordSet getRecordSetRequired(String sName) throws SbException
	{
		SbRecordSet rs = getRecordSet(sName);
		if (rs == null)
			throw new SbException("No record set " + sName + " in database " + getName());
		return rs;
	}

	/**
	* Writes the database to the file set by setDatabaseOutputName.
	*/
	public void writeDatabase() throws SbException
	{
		writeDatabase(_sOutputName);
	}

	public void writeDatabase(String sFile) throws SbException
	{
		SbFile sbFile = new SbFile(sFile);
		sbFile.setFileContents(getXML());
		sbFile.writeFileOut();
		fireDataBaseChangedEvent();
	}

	public void saveDatabase() throws SbException
	{
		writeDatabase();
	}

	public void closeDatabase()
	{
		String[] asNames = getRecordSetNames();
		for (int i = 0; i < asNames.length; i++)
		{
			((SbRecordSet) _mapRecordSets.get(asNames[i])).close();
		}
		_mapRecordSets.clear();
	}

	public String getXML() throws SbException
	{
		return getXML(false);
	}

	/**
	* Gets the database as XML.
	* @param bEscapeData <code>true</code> escapes the values, otherwise they are written as CDATA.
	*/
	public String getXML(boolean bEscapeData) throws SbException
	{
		StringBuffer sbXML = new StringBuffer("<SbDatabase>\n");
		String[] asNames = getRecordSetNames();
		for (int i = 0; i < asNames.length; i++)
		{
			sbXML.append(SbRecordSetToXML.toXML(getRecordSet(asNames[i]), false, bEscapeData));
			sbXML.append("\n");
		}
		sbXML.append("</SbDatabase>\n");
		return sbXML.toString();
	}

	public void addDataBaseChangeListener(ActionListener listener)
	{
		_vecListeners.addElement(listener);
	}

	public void fireDataBaseChangedEvent()
	{
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "changed");
		for (int i = 0; i < _vecListeners.size(); i++)
		{
			((ActionListener) _vecListeners.elementAt(i)).actionPerformed(event);
		}
	}
}
