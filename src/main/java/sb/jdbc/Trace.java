package sb.jdbc;

import java.sql.SQLException;

/**
* Turns the error numbers of the driver into the SQLException handed to the JDBC caller.
**/
public class Trace
{
	public static final int FUNCTION_NOT_SUPPORTED = 21;

	public static SQLException error(int iCode)
	{
		String sMessage = (iCode==FUNCTION_NOT_SUPPORTED) ? "Function not supported" : "General error";
		return new SQLException(sMessage+" by "+SbDriver.PRODUCT,"S1000",iCode);
	}
}
