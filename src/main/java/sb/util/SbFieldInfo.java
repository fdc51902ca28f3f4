package sb.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import sb.client.field.SbFormField;
import sb.client.field.SbFormFieldProperties;
import sb.xml.SbXMLDocument;
import sb.xml.SbXMLDocumentFactory;

/**
 *  A holder of field information - meta data defining field characteristics
 */
public class SbFieldInfo
{
	/**
	 * The current field's map, moved by setField and moveNext. Before any setField it is null, and
	 * methods that read it then either fail or fall back to defaults.
	 */
	Map _mapInfo;
	/**
	 * Kept equal to vecFlds.size() only because addElement and removeAllElements update both.
	 * isMore compares the cursor against this count, not against the vector.
	 */
	int iFldCnt;
	int iCurr;

	Vector vecFlds = new Vector();

	/**
	 * isValidField matches these names case-sensitively, so "button" is not valid while "Button"
	 * is. getControlsOfType ignores case.
	 */
	static final String[] asValidFieldTypes = { "TextField",
							"PasswordField",
							"DateField",
							"MoneyField",
							"NumberField",
							"PercentField",
							"ComboBox",
							"ComboBoxMenu",
							"ComboBoxPopup",
							"Image",
							"CheckBox",
							"Button"
							};

	/**
	 *  Constructor
	 */
	public SbFieldInfo()
	{
		iFldCnt = 0;
		_mapInfo = null;
	}

	public SbFormField createSbFormFieldImpl() throws SbException
	{
		return null;
	}

	/**
	 *  Constructor with field definition text
	 */
	public SbFieldInfo( String sFormDef )
	{
		this();

		if ( SbUtilities.isXML( sFormDef ) == true )
			processAsXML( sFormDef );
		else
			process( sFormDef );
	}

	/**
	 *  Add a field
	 */
	public void addSbFormField( SbFormField field ) throws SbException
	{
		Map map = field.getProperties().getMap();
		addElement( map );
	}

	/**
	 *  Process a field definition
	 */
	private void process( String sFormDef )
	{
		// Parsing replaces every field held before.
		removeAllElements();

		SbStringList hsl = new SbStringList( sFormDef );

		while ( hsl.isMore() )
		{
			Hashtable ht = new Hashtable();
			String sField = hsl.getNext();

			// A field is "name=value" pairs split on '|'. "Name=Test" stores key NAME with value
			// "Test". A value keeps everything after the first '=', so "A=b=c" gives "b=c". A
			// token with no '=', or one starting with '=', is dropped.
			StringTokenizer st = new StringTokenizer( sField, "|" );
			while ( st.hasMoreElements() )
			{
				// Process
				String sTokenField = st.nextToken();

				int iIdx = sTokenField.indexOf( "=" );

				if ( iIdx > 0 )
				{
					String sTokenName = sTokenField.substring( 0, iIdx );
					String sTokenValue = sTokenField.substring( iIdx + 1 );
					ht.put( sTokenName.toUpperCase(), sTokenValue );
				}
			}

			// Added even if no pair was kept, so an empty field still counts toward size().
			addElement( ht );
		}
	}

	/**
	 *  Process definition as XML
	 */
	public void processAsXML( String sXML )
	{
		try
		{
			// Parse the form definition
			SbXMLDocument doc = SbXMLDocumentFactory.create( sXML );
			// Only the SbFormDef element text is parsed as the field list. Sub-form definitions
			// are attached to existing fields below.
			sXML = doc.getElementText( "SbFormDef" );

			process( sXML );

			// Get info out of sub-forms
			NodeList nlSubs = doc.getElements( "SbSubFormDef" );

			for ( int iSub = 0; iSub < nlSubs.getLength(); iSub++ )
			{
				Element ele = (Element)nlSubs.item( iSub );
				String sSubFormName = ele.getAttribute( "name" );
				Text text = (Text)ele.getFirstChild();
				String sFormDef = text.getData();

				// setField must run first, because setKeyStringValue writes to whichever field is
				// current. The value is stored under FORMDEF on the field whose NAME matches the
				// sub-form name.
				if ( setField( sSubFormName ) == false )
				{
					SbMessage.println( "Unknown subform: " + sSubFormName );
				}
				else			
					setKeyStringValue( "FormDef", sFormDef );
			}
		}
		catch ( Exception e )
		{
			// Parse errors are logged, not thrown. Fields parsed before the failure stay in place.
			SbMessage.println( e, "Could not process as XML" );
		}			
	}

	/**
	 *  Return the SbFormFieldProperties object this SbFieldInfo represents
	 */
	public SbFormFieldProperties getFieldProperties()
	{
		// Wraps the current field's map, which is null if no field was ever selected.
		return new SbFormFieldProperties( _mapInfo );
	}

	/**
	 *  Check to see if there's anything more to iterate over
 	 */
 	public boolean isMore()
 	{
		return (iCurr < iFldCnt ) ? true : false;
 	}
	
	/**
	 *  Return the current field values as string
	 */
	public String toString( int iIndex )
	{
		// Moves the cursor to iIndex as a side effect. Keys come out in Hashtable order, which is
		// not insertion order.
		setField( iIndex );
		Iterator iter = _mapInfo.keySet().iterator();
		String sOut = "<";
		int iCnt = 0;

		while ( iter.hasNext() )
		{
			if ( iCnt++ > 0 )
				sOut += "|";

			String sKey = (String)iter.next();
			String sVal = String.valueOf( _mapInfo.get( sKey ) );
			sOut += sKey + "=" + sVal;
		}
		sOut += ">";

		return sOut;
	}

	/**
	 *  Return all field data as formatted string
	 */
	public String toString()
	{
		// Returns "" when there are no fields, and leaves the cursor past the end.
		String sOut = "";

		int iIdx = 0;

		// Move the pointer to head and pump values
		setField( 0 );
		while ( isMore() )
		{
			sOut += toString( iIdx++ );
			moveNext();
		}

		return sOut;
	}

	/**
	 *  Set the current field 
	 */
	public boolean setField( Hashtable ht )
	{
		// Hashtable equality compares contents, so a separate table with the same entries selects
		// the first field equal to it.
		int iWhich = vecFlds.indexOf( ht );
		if ( iWhich > -1 )
		{
			setField( iWhich );
			return true;
		}

		return false;
	}

	/**
	 *  Set the current field by name
	 */
	public boolean setField( String sNameIn )
	{
		Enumeration en = vecFlds.elements();

		int iWhich = 0;
		while ( en.hasMoreElements() )
		{
			Hashtable ht = (Hashtable)en.nextElement();
			// Names match case-insensitively and the first match wins. Fields without a NAME entry
			// are skipped, but they still advance the index.
			String sName = (String)ht.get( "NAME" );
			if ( sName != null )
			{
				if ( sName.equalsIgnoreCase( sNameIn ) == true )
				{
					setField( iWhich );
					return true;
				}
			}
			++iWhich;
		}

		return false;
	}

	/**
	 *  Set the current field by index
	 */
	public void setField( int i )
	{
	      	try
		{
			// An empty list leaves the cursor and current field untouched. An out-of-range index
			// is logged and also leaves them unchanged.
			if ( size() == 0 )
				return;

			_mapInfo = (Hashtable)vecFlds.elementAt(i);
			iCurr = i;
		}
	      	catch ( Exception e )
		{
			SbMessage.println( "Error while setting field" );
	      	}
	}

	/**
	 *  Find the next valid field - returns true if found, otherwise false
	 */
	public boolean setNextValidField()
	{ 
		boolean bFound = false; 

	      	try
		{
			// Scans from the current cursor, not from the head. On success the cursor is left on
			// the valid field.
			while ( isMore() )
			{
				if ( isValidField() == true )
					return true;

				moveNext();
			}
		}
		catch ( Exception e )
		{
			SbMessage.println( e, "Exception while counting valid field types" );
		}

		return false;
	}

	/**
	 *  Check to see if the current field is a valid field for a form
	 */
	boolean isValidField()
	{
		// Use this method by moving to field first
		try
		{
			// getKeyValue never returns null and substitutes "TextField" for a missing Type, so a
			// field without a Type counts as valid.
			String sVal = getKeyValue( "Type" );
			if ( sVal != null )
			{
				// Determine current type is valid
				for ( int i = 0; i < asValidFieldTypes.length; i++ )
					if ( sVal.equals( asValidFieldTypes[i] ) )
						return true;

				return false;
			}
		}
	      	catch ( Exception e )
		{
		}

		return false;
	}

	/**
	 *  Return a list of valid fields
	 */
	public String[] getValidFields()
	{
		SbStringList hslVals = new SbStringList();

		// Move the pointer to head and pump values
		setField( 0 );
		while ( isMore() )
		{
			if ( isValidField() == true )
				hslVals.addElement( getKeyValue( "Name" ) ); 

			moveNext();
		}

		String[] asVals = new String[hslVals.getCount()];

		int i = 0;
		hslVals.setHead();
		while ( hslVals.isMore() )
		{
			asVals[i] = hslVals.getCurrent();
			hslVals.moveNext();
			++i;
		}

		return asVals;
	}

	/**
	 *  Return all controls of specified type
	 */
	public Enumeration getControlsOfType( String sType )
	{
		Vector vec = new Vector();

		// Move the pointer to head and pump values
		setField( 0 );
		while ( isMore() )
		{
			String sVal = getKeyValue( "Type" );
			// The stored map itself is returned, not a copy.
			if ( sVal.equalsIgnoreCase( sType ) )
				vec.addElement( _mapInfo );

			moveNext();
		}

		return vec.elements();
	}

	/**
	 *  Return valid field information - type, name, label
	 */
	public Hashtable[] getValidFieldProperties()
	{
		Vector vec = new Vector();

		// Move the pointer to head and pump values
		setField( 0 );

		int iIndex = 0;
		while ( isMore() )
		{
			if ( isValidField() == true )
			{
				// Record the field's original position as 'hrzIndex'
				_mapInfo.put( "hrzIndex", new Integer(iIndex) );
				vec.addElement( _mapInfo );
			}

			++iIndex;
			moveNext();
		}

		Hashtable[] htProps = new Hashtable[vec.size()];
		vec.copyInto( htProps );
		vec = null;

		return htProps;
	}

	/**
	 *  Determine how many valid fields there are
	 */
	public int getValidFieldCount()
	{
		int iCount = 0;

	      	try
		{
			setField( 0 );

			int i = 0;
			int iValTypes = asValidFieldTypes.length;

			while ( isMore() )
			{
				if ( isValidField() == true )
					iCount++;

				moveNext();
			}
		}
		catch ( Exception e )
		{
			SbMessage.println( e, "Exception while counting valid field types" );
		}

		return iCount;
	}

	/**
	 *  Return a string list of a certain field name in this field info
	 */
	public SbStringList getFieldList( String sName, String sMatchingType )
	{
		SbStringList hsl = new SbStringList();

		// Move the pointer to head and pump values
		setField( 0 );
		while ( isMore() )
		{
			boolean bOk = false;

			// Add if type matches, if needed
			if ( sMatchingType == null || sMatchingType.length() == 0 )
				bOk = true;
			else
			{
				// Only add on matching types
				String sVal = getKeyValue( "Type" );
				// This is a substring test, so several types can be listed in one string, e.g.
				// "TextField,DateField".
				if ( sVal.length() > 0 && sMatchingType.indexOf( sVal ) > -1 )
					bOk = true;
			}

			if ( bOk == true )
				hsl.addElement( getKeyValue( sName ) );

			moveNext();
		}
		
		return hsl;
	}

		
	/**
	 *  Establish key, value pair
	 */
	public void setKeyStringValue( String sKey, String sValue )
	{
		// Keys MUST always be uppercase
		_mapInfo.put( sKey.toUpperCase(), sValue );
	}

	/**
	 *  Return value by key
	 */
	public String getKeyValue( String sKey )
	{
		String sRet = null;

		try
		{
			// The catch also covers a null current field or a non-String value. Both fall through
			// to the defaults.
			sRet = (String)_mapInfo.get( sKey.toUpperCase() );
		}
		catch ( Exception e )
		{
		}

		if ( sRet == null )
		{
			// Supply default value for type
			if ( sKey.equalsIgnoreCase( "Type" ) )
				sRet = "TextField";
			else
				sRet = "";
		}

		return sRet;
	}

	/**
	 *  Get a key value as an integer
	 */
	public int getKeyValueInt( String sKey )
	{
		String sRet = getKeyValue( sKey );
		return SbUtilities.getInt( sRet );
	}

	/**
	 * Clear out all fields 
	 */
	public void removeAllElements()
	{
		// The cursor and _mapInfo are not reset, so _mapInfo can still point at a removed field.
		vecFlds.removeAllElements();
		iFldCnt = 0;
	}

	/**
	 * Add a new field 
	 */
	public void addElement( Map ht )
	{
		vecFlds.addElement( ht );	
		iFldCnt++;
	}

	/**
	 *  Return how many fields are in this field info
	 */
	public int size()
	{
		return iFldCnt;
	}

	public void moveNext()
	{
	      	try
		{
	 		// The cursor advances even past the end. At the end, _mapInfo keeps the last field.
	 		iCurr++;
	 		if ( isMore() )
		 		_mapInfo = (Map)vecFlds.elementAt(iCurr);
	      	}
	      	catch ( Exception e )
		{
			SbMessage.println( "Error while moving to next field" );
	      	}
	}

	/**
	 *  Return a SASFI of the form being displayed
	 */
	public String getSASFI()
	{
		SbStringList sbl = new SbStringList();

		// Move the pointer to head and pump values
		setField( 0 );
		while ( isMore() )
		{
			SbFormFieldProperties props = getFieldProperties();

			String sName = props.getName();
			if ( sName != null )
			{
				sbl.addElement( sName );
			}

			moveNext();
		}

		// One name per line.
		return sbl.toString( "\n" );
	}

	///////////////////////////////////////////////////////////////////////////
	// Utility methods / code / functions
	///////////////////////////////////////////////////////////////////////////
	public static void main( String[] args )
	{
		// Parse a sample definition into our vector of controls
		String sField = "<Name=Test|Type=button|PosX=100><Name=Test2|Type=CheckBox|Default=False>";

		SbFieldInfo hf = new SbFieldInfo( sField );
		// Found despite the lowercase type, because this lookup ignores case. isValidField would
		// reject it.
		Enumeration en = hf.getControlsOfType( "button" );

		while ( en.hasMoreElements() )
		{
			Hashtable ht = (Hashtable)en.nextElement();
			System.out.println( (String)ht.get( "NAME" ) ); 
		}
	}
}
