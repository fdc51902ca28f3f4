/*
 * Holds the metadata of one recordset column as a map from lowercase property names to values,
 * filled from a <column> XML element, a metadata row or explicit arguments. The typed getters read
 * that map, and getNameToken derives a tag-safe name when no token was given.
 */
package sb.client.data;

import com.dautelle.util.FastMap;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;

import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbMessageableImpl;
import sb.util.SbUtilities;

public class SbRecordSetColumn {
	
	//column properties are taken from XML MetaData schema
	// <column table="" name="" />

	Map _htProps = new FastMap();
	/**
	 * Properties every column is expected to have; the element constructor stores an entry for
	 * each of them, and setProperty warns on any name not listed.
	 */
	String[] _asStandardProperties = {
		"table", "alias", "name", "default",
		"nametoken", "type", "size", "percision", "description", "key"
	};
	
	public SbRecordSetColumn() {
		
	}
	
	//useful constructor to build columns by hand (in code)
	public SbRecordSetColumn(String table, String name, String alias, String nameToken, 
		int fieldType, int size, String description, Boolean key, Object defaultVal) { 		
		_htProps.put("name", name);
		_htProps.put("nametoken", nameToken);
		_htProps.put("table", table);
		_htProps.put("alias", alias);
		_htProps.put("type", new Integer(fieldType));
		_htProps.put("size", new Integer(size));
		_htProps.put("description", description);
		_htProps.put("key", key);
		_htProps.put("default", defaultVal);
	}
	
	/**
	 * Builds a column from a metadata row; fieldname serves as both name and token, key is false
	 * and default is the empty string.
	 */
	public SbRecordSetColumn(SbRecordSetRow row) throws SbException {
		this(row.getString("tablename"), row.getString("fieldname"), row.getString("alias"),
			row.getString("fieldname"), SbUtilities.getInt(row.getColumnValue("fieldtype")),
			SbUtilities.getInt(row.getColumnValue("fieldsize")),
			row.getString("description"), Boolean.FALSE, "");
	}
	
	public SbRecordSetColumn(Element eleColumn) {
		//given a valid <column /> node, populate the local properties map from the 
		//general-purpose meta properties
		// <column table="" name="" />
		//read each standard property so that it is always available.
		for(int iProp = 0; iProp < _asStandardProperties.length; iProp++) {
			String sProp = _asStandardProperties[iProp];
			String sPropVal = SbUtilities.ifNullOrEmpty("", eleColumn.getAttribute(sProp));
			_htProps.put(sProp.toLowerCase(), sPropVal);				
		}
	}
	
	/**
	 * One 'key = value' line per property, in the map's iteration order.
	 */
	public String toString() {
    Iterator it = _htProps.keySet().iterator();
		String sRet = "";
		while(it.hasNext()) {
			String sKey = (String) it.next();
			sRet += sKey + " = " + String.valueOf(_htProps.get(sKey)) + "\n";
		}
		return sRet;
	}
	
	public String getName() {
		return (String) getProperty("name");
	}
	
	public String getAlias() {
		return (String) getProperty("alias");
	}
	
	public String getTable() {
		return (String) getProperty("table");
	}
	
	public int getType() {
		return getPropertyInt("type");
	}
	
	public void setSize(int size) {
		setProperty("size", new Integer(size));
	}
	
	public int getSize() {
		return getPropertyInt("size");
	}
	
	public String getDescription() {
		return (String) getProperty("description");
	}
	
	public Object getDefault() {
		return getProperty("default");
	}
	
	public String getNameToken() {
		String token = (String) getProperty("nametoken");
		if ( token != null && token.length() > 0)
			return token;
		// Falls back to a derived tag when the token is null or empty, so name 'MAX(RULE_CD)'
		// gives 'MAX_RULE_CD_'.
		return makeColNameLegalXMLTag(getName());
	}
	
	/**
	 * Replaces each '(', ')', '*' and space with an underscore, so 'count(*)' becomes 'count___';
	 * other characters are left unchanged.
	 */
	public static String makeColNameLegalXMLTag(String colName) {
	   //('MAX(RULE_CD)')
	  colName = SbUtilities.replaceSubString(colName, "(", "_");
	  colName = SbUtilities.replaceSubString(colName, ")", "_");
	  colName = SbUtilities.replaceSubString(colName, "*", "_");
	  colName = SbUtilities.replaceSubString(colName, " ", "_");
	  return colName;
	}
	
	/**
	 * Non-standard names are still stored after the warning; a null value removes the property
	 * instead of storing it, and the name is lowercased either way.
	 */
	public void setProperty(String sProp, Object oVal) {
		
		boolean bFound = false;
		for(int i = 0; i < _asStandardProperties.length; i++) {
			if ( _asStandardProperties[i].equals(sProp.toLowerCase()))
				{ bFound = true; break; }		
		}
		if ( !bFound )
			SbMessage.println(SbMessageableImpl.MSGTYPE_WARNING, "Column property non standard: " + sProp);
		
		if ( oVal == null )
			_htProps.remove(sProp.toLowerCase());
		else
			_htProps.put(sProp.toLowerCase(), oVal);
	}
	
	/**
	 * Lookups ignore case because the name is lowercased here and every constructor and
	 * setProperty store lowercase keys.
	 */
	public Object getProperty(String sProp) {
		return _htProps.get(sProp.toLowerCase());
	}
	
	public int getPropertyInt(String sProp) {
		return SbUtilities.getInt(getProperty(sProp));
	}
	
	public boolean isKey() {
		return SbUtilities.getBoolean(getProperty("key"));
	}
	
	public void setIsKey() {
		setProperty("key", Boolean.TRUE);
	}
}
