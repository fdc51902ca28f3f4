/*
 * Static helpers that translate JDBC type codes into type names for display, SQL and DDL, map type
 * names back to codes, turn string input into typed values, and quote values for literal SQL text.
 * Two further helpers copy a record set through its XML form and post URL-encoded data to a web
 * address, returning the response body. No state is shared; getValueDelimited is the one method
 * built from others here, combining getColumnDelimiter with getStringValuePretty.
 */
package sb.client.data;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.Types;
import java.util.Date;

import sb.util.SbException;
import sb.util.SbUtilities;

/**
 * SbRecordSetUtilities provides stateless utility functions on SbRecordSet.
 *
 */
public class SbRecordSetUtilities
{
	/**
	 * Character types give "STRING", all integer widths "INTEGER", and date, time and timestamp
	 * "DATE"; unlisted codes and those in empty cases keep "UNKNOWN".
	 */
	public static String getColumnTypeJDBC(int iJDBCType)
	{
		String 		sType 	= "UNKNOWN";

		switch(iJDBCType)
		{
			case Types.LONGVARBINARY:
				sType = "LONGVARBINARY";
				break;

			case Types.BINARY:
				sType = "BINARY";
				break;

			case Types.VARCHAR:
			case Types.CHAR:
			case Types.LONGVARCHAR:
				sType = "STRING";
				break;

			case Types.INTEGER:
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.BIGINT:
				sType = "INTEGER";
				break;

			case Types.FLOAT:
				sType = "FLOAT";
				break;

			case Types.REAL:
				sType = "REAL";
				break;

			case Types.DOUBLE:
				sType = "DOUBLE";
				break;

			case Types.BIT:
				sType = "BOOL";
				break;

			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				sType = "DATE";
				break;

			case Types.DISTINCT:
				break;

			case Types.OTHER:
				break;

			case Types.STRUCT:
				break;

			case Types.BLOB:
				break;

			case Types.DECIMAL:
				sType = "DECIMAL";
				break;

			case Types.NULL:
				break;
		}

		return sType;
	}


	/**
	 * Matches getColumnTypeJDBC except that character types give "CHAR" instead of "STRING".
	 */
	public static String getColumnTypeSQL(int iJDBCType)
	{
		String 		sType 	= "UNKNOWN";

		switch(iJDBCType)
		{
			case Types.LONGVARBINARY:
				sType = "LONGVARBINARY";
				break;

			case Types.BINARY:
				sType = "BINARY";
				break;

			case Types.VARCHAR:
			case Types.CHAR:
			case Types.LONGVARCHAR:
				sType = "CHAR";
				break;

			case Types.INTEGER:
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.BIGINT:
				sType = "INTEGER";
				break;

			case Types.FLOAT:
				sType = "FLOAT";
				break;

			case Types.REAL:
				sType = "REAL";
				break;

			case Types.DOUBLE:
				sType = "DOUBLE";
				break;

			case Types.BIT:
				sType = "BOOL";
				break;

			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				sType = "DATE";
				break;

			case Types.DISTINCT:
				break;

			case Types.OTHER:
				break;

			case Types.STRUCT:
				break;

			case Types.BLOB:
				break;

			case Types.DECIMAL:
				sType = "DECIMAL";
				break;

			case Types.NULL:
				break;
		}

		return sType;
	}


	/**
	 * Returns an empty string, not "UNKNOWN", for unmatched codes; NUMERIC and DOUBLE both map to
	 * "FLOAT8", and LONGVARBINARY maps to "VARCHAR".
	 */
	public static String getColumnTypeDDL(SbRecordSetColumn col)
	{
		String 		sType 	= "";
		int 		iType 	= col.getType();
		col.getSize();

		switch(iType)
		{
			case Types.LONGVARBINARY:
				sType = "VARCHAR";
				break;


			case Types.BINARY:
				sType = "BINARY";
				break;

			case Types.VARCHAR:
			case Types.CHAR:
			case Types.LONGVARCHAR:
				sType = "VARCHAR";
				break;

			case Types.INTEGER:
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.BIGINT:
				sType = "INT";
				break;

			case Types.FLOAT:
				sType = "FLOAT";
				break;

			case Types.REAL:
				sType = "REAL";
				break;

			case Types.NUMERIC:
			case Types.DOUBLE:
				sType = "FLOAT8";
				break;

			case Types.BIT:
				sType = "BOOL";
				break;

			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				sType = "DATE";
				break;

			case Types.DISTINCT:
				break;

			case Types.OTHER:
				break;

			case Types.STRUCT:
				break;

			case Types.BLOB:
				break;

			case Types.DECIMAL:
				sType = "DECIMAL";
				break;

			case Types.NULL:
				break;
		}

		return sType;
	}

	/**
	 * Matches by case-insensitive substring: "Integer(11)" gives INTEGER and "datetime" gives
	 * DATE; "integer" is checked first, and null or any other text gives VARCHAR.
	 */
	public static int getColumnTypeJDBC(String type)
	{
		if(type == null)
			return Types.VARCHAR;

		type = type.toLowerCase();
		if(type.indexOf("integer") > -1)
			return Types.INTEGER;
		if(type.indexOf("date") > -1)
			return Types.DATE;
		return Types.VARCHAR;

	}


	/**
	 * Bit and binary codes are parsed as integers along with the integer types; any code not
	 * listed returns the string unchanged.
	 */
	public static Object convertStringToType(int iType, String sValue)
	{
		switch(iType)
		{
			case Types.INTEGER:
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.BIGINT:
			case Types.BIT:
			case Types.LONGVARBINARY:
			case Types.BINARY:
				return SbUtilities.getIntegerObject(sValue);

			case Types.VARCHAR:
			case Types.CHAR:
			case Types.LONGVARCHAR:
				return sValue;

			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				Date date = SbUtilities.getDate(sValue);
				return date;
			case Types.FLOAT:
			case Types.REAL:
				return SbUtilities.getFloatObject(sValue);
			case Types.DOUBLE:
			case Types.DECIMAL:
				return SbUtilities.getDoubleObject(sValue);
		}

		return sValue;
	}



	/**
	 * Only character and date or time types are quoted with a single quote; every other code,
	 * including unlisted ones, gives an empty delimiter.
	 */
	public static String getColumnDelimiter(SbRecordSetColumn col)
	{
		String 		sDelim 	= "";
		int 		iType 	= col.getType();

		switch(iType)
		{
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.BINARY:
				sDelim = "";
				break;

			case Types.VARCHAR:
			case Types.CHAR:
			case Types.LONGVARCHAR:
				sDelim = "'";
				break;

			case Types.INTEGER:
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.BIGINT:
				sDelim = "";
				break;

			case Types.FLOAT:
				sDelim = "";
				break;

			case Types.REAL:
				sDelim = "";
				break;

			case Types.DOUBLE:
				sDelim = "";
				break;

			case Types.BIT:
				break;

			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				sDelim = "'";
				break;

			case Types.DISTINCT:
				break;

			case Types.OTHER:
				break;

			case Types.STRUCT:
				break;

			case Types.BLOB:
				break;

			case Types.NUMERIC:
			case Types.DECIMAL:
				sDelim = "";
				break;

			case Types.NULL:
				break;
		}

		return sDelim;
	}

	public static String getStringValuePretty(SbRecordSetColumn col, Object oVal)
	{
		return SbUtilities.getStringValue(oVal);
	}


	public static String getValueDelimited(SbRecordSetColumn col, Object oVal)
	{
		String 	sDelim 	= getColumnDelimiter(col);

		String	sValue 	= getStringValuePretty(col, oVal);

		// The delimiter is doubled inside the value, so a VARCHAR column holding O'Brien becomes
		// 'O''Brien'.
		sValue = SbUtilities.replaceSubString(sValue, sDelim, sDelim + sDelim);

		return  sDelim + sValue + sDelim ;
	}

	/**
	 * Copies by serializing to XML and parsing that into a new record set; the name is then copied
	 * explicitly onto the new set's info.
	 */
	public static SbRecordSet makeCopy(SbRecordSet rs) throws SbException
	{
		String 		sXML 	= SbRecordSetToXML.toXML(rs);
		SbRecordSet rsnew 	= SbRecordSetFactory.createRecordSet(sXML);
		rsnew.getInfo().setName(rs.getInfo().getName());

		return rsnew;
	}




	/**
	 * Sends the text as the single form field "data" and returns the response body; IOExceptions
	 * are wrapped in an SbException.
	 */
	public static String webPagePost(String uri, String data) throws SbException
	{
		try
		{
			URL 	dataURL 	= new URL(uri);
			URLConnection connection  = dataURL.openConnection();

			connection.setUseCaches(false);
			connection.setDoOutput(true);


			ByteArrayOutputStream byteStream = new ByteArrayOutputStream(512);
			String rsXML = data;
			PrintWriter out = new PrintWriter(byteStream, true);

			// The single-argument URLEncoder.encode uses the platform default character encoding.
			String postData = "data=" + URLEncoder.encode(rsXML);
			out.print(postData);
			out.flush();

			// The body is buffered in memory first so its byte length can be set as Content-Length
			// before anything is sent.
			String lengthString = String.valueOf(byteStream.size());
			connection.setRequestProperty("Content-Length", lengthString);
			connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");


			// OPEN CONNECTION AND SEND DATA PACKAGE
			byteStream.writeTo(connection.getOutputStream());


			// READ RESPONSE
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			String linefeed = "\n";
			StringBuffer result = new StringBuffer();

			String line;
			// readLine strips line terminators and lines are appended directly, so a multi-line
			// response is joined with no separators.
			while ((line = in.readLine()) != null)
			{
				result.append(line);
			}

			return result.toString();
		}
		catch(IOException ioe)
		{
			throw new SbException(ioe,
					"Error while posting to web page: ");
		}
	}




}
