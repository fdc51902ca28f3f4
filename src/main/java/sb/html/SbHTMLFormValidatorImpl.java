package sb.html;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;
import sb.client.field.SbFormDef;
import sb.client.field.SbFormFieldProperties;
import sb.datasource.DataSourceManager;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;

/**
 * SbHTMLFormValidator implementation.<br><br>
 *
 * This provide a way to customize a form validation outside of the form.<br><br>
 *
 * In addition, it adds another degree of abstraction to the validation property.<br>
 * Additionally, SbDeployValidations is a repository table and provides a medium
 * to query the available patterns so whenever one is added it is reflected throughout the system.
 *
 */
@SuppressWarnings("rawtypes")
public class SbHTMLFormValidatorImpl implements SbHTMLFormValidator
{

	private Map properties = new Hashtable();
	private Map patterns = new HashMap();
	private Map messages = new HashMap();
	private Map errors = new HashMap();
	private static Map namedPatterns = new HashMap();
	private static Map namedMessages = new HashMap();

	SbFormDef _formDef;

	static SbRecordSet __rsPredefinedPatterns;

	public SbHTMLFormValidatorImpl(SbFormDef formDef)
	{
		_formDef = formDef;
	}
	/**
	 * Set the pattern for that field
	 */
	public void setPattern(String field, String pattern)
	{
		if (pattern == null || pattern.equals("")) return;
		if (pattern.charAt(0) == '@') pattern = (String) namedPatterns.get(pattern); // try to resolve named pattern
		patterns.put(field,pattern);
	}
	/**
	 * Used internally to get the pattern based on the field
	 */
	private String getPattern(String sField)
	{
		return (String) patterns.get(sField);
	}
	public void setErrorMessage(String field, String message)
	{
		if (message == null || message.equals("")) return;
		if (message.charAt(0) == '@')  message = (String) namedMessages.get(message); // try to resolve named message
		messages.put(field, message);
	}
	/**
	 * Gets the error message for the input field name
	 */
	private String getErrorMessage(String sName)
	{
		return (String) messages.get(sName);
	}
	/**
	 * Returns the current error messages (if any)
	 */
	public String[] getErrorMessages()
	{
		SbStringList sbl = new SbStringList();
		Iterator it = errors.keySet().iterator();
		while (it.hasNext())
		{
 			String sField = (String)it.next();
			sbl.addElement((String)errors.get(sField));
		}
		return sbl.getArray();
	}
	/**
	 * Examines the current request to see if the values represent a valid insert or update.<br>
	 */
	public boolean validate(SbRecordSetRow currentValues, HttpServletRequest request) throws SbException
	{
		errors.clear();
		for (Enumeration e = request.getParameterNames() ; e.hasMoreElements();)
		{
			String field = (String) e.nextElement();
			this.validateField( field, request.getParameter(field) );
	    	}
		SbFormFieldProperties[] fields = _formDef.getFields();
		for (int i = 0; i < fields.length; i++)
			if ( request.getParameter(fields[i].getBoundName()) == null ) this.validateField( fields[i].getBoundName(), null );
		return errors.isEmpty();
	}

	/**
	 * Examines the current value map to see if the values represent a valid insert or update.<br>
	 */
	public boolean validate(SbRecordSetRow currentValues, Map fieldMap) throws SbException
	{
		errors.clear();
		for (Iterator e = fieldMap.keySet().iterator(); e.hasNext();)
		{
			String field = (String) e.next();
			this.validateField( field, (String) fieldMap.get(field) );
	    	}
		SbFormFieldProperties[] fields = _formDef.getFields();
		for (int i = 0; i < fields.length; i++)
			if ( !fieldMap.containsKey(fields[i].getBoundName()) ) this.validateField( fields[i].getBoundName(), null );
		return errors.isEmpty();
	}

	private boolean validateField( String field, String value )
	{
		SbFormFieldProperties props = _formDef.getFieldProperties( field );
		if ( props == null ) return true; // see if the field is defined in our formDef

		String sPattern = getPattern(field) != null ? getPattern(field) : props.getValidate();
		String sMessage = getErrorMessage(field) != null ? getErrorMessage(field) : props.getValidateMessage();
		String[] asPatternPredefined = getPredefinedValidationPattern( sPattern );

		if ( asPatternPredefined != null )
		{
			sPattern = asPatternPredefined[0];
			String sPreMsg = asPatternPredefined[1];
			// if the SbForm did not have a Message use the one specified in the Templates list
			if ( sMessage == null || sMessage.length() == 0 )
			{
				sMessage = sPreMsg;
			}
		}
		
		
		// A required field must have a value
		if ( props.getRequired() && (value == null || value.length() == 0) )
		{
			errors.put(field, "[" + field + "] is required" );
			return false;
		}

		// If there is a pattern and data, validate the data against the pattern...
		if ( sPattern == null || sPattern.length() == 0 ) return true;
		Pattern pattern = Pattern.compile( sPattern );

		// Do we have data?
		if ( value == null || value.length() == 0 ) return true;

		if ( pattern.matcher(value).matches() ) return true;

		// This is a bad data entry, load the custom message if any
		sMessage = "[" + field + "] " + sMessage;
		errors.put(field, sMessage );
		return false;
	}

	/**
	 * Gets the error message (if any) that was generated during validation.
	 */
	public String getError(String name)
	{
		String result = (String)errors.get(name);
		if (result==null) return("");
		return result;

	}

	/*
	* Returns the expression and message of a predefined pattern, or null if unknown
	*/
	public static String[] getPredefinedValidationPattern( String sToken )
	{
		try
		{
			SbRecordSetRow row = getPatterns().getRow( "pattern", sToken );
			if ( row == null ) return null;
			String sPattern = row.getString("expression");
			String sMsg = row.getString("message");
			String[] asReturn = new String[2];
			asReturn[0] = sPattern;
			asReturn[1] = sMsg;
			return asReturn;
		}
		catch(Exception e)
		{
			SbMessage.println(e,"Error getting predefined pattern");
			return null;
		}
	}

	/*
	* Returns the names of all predefined patterns that have an expression
	*/
	public static SbStringList getPredefinedValidationPatterns()
	{
		SbStringList sbl = new SbStringList();

		try
		{
			SbRecordSet rs = getPatterns();

			for ( int iRow = 0; iRow < rs.getTotalRowCount(); iRow++ )
			{
				String p = rs.getRow(iRow).getString("pattern");
				String e = rs.getRow(iRow).getString("expression");

				if ( e == null || e.length() == 0 ) continue;

				sbl.addElement(p);
			}

			return sbl;
		}
		catch(Exception e)
		{
			SbMessage.println(e,"Error getting predfined pattern names");
			return sbl;
		}
	}

	public static void resetPatterns()
	{
		__rsPredefinedPatterns = null;
	}

	private static SbRecordSet getPatterns() throws SbException
	{
		if ( __rsPredefinedPatterns == null )
			__rsPredefinedPatterns = DataSourceManager.getInstance().getDatabase().getRecordSet( "SbDeployValidations" );
		return __rsPredefinedPatterns;
	}

}
