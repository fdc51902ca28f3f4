package sb.jdbc;

import java.sql.Driver;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import sb.util.SbException;
import sb.util.SbMessage;

/**
*	<P>The driver class implements the java JDBC driver interface and is the primary object that
*	is registered with the Java DriverManager.  This gives control over the initial connection
*	and some additional properties of how queries are executed.</P>
**/
public class SbDriver implements Driver
{
	private static final String _sStartURL = "jdbc:SbDriver:";
	static final int MAJOR = 1;
	static final int MINOR = 1;
	static final String VERSION = "1.1";
	static final String PRODUCT = "SbDriver";
	boolean _bLocalFile = false;

	static
	{
		try
		{
			java.sql.DriverManager.registerDriver(new SbDriver());
		}
		catch (Exception e)
		{
			SbMessage.showMessageBox(e,"Error initializing SbDriver");
		}
	}

	public SbDriver()
	{
	}

	/**
	* This is the implmentation of the actual connection. Server host, data source,
	* protocol, user and password are read from the connection properties.
	**/
	public java.sql.Connection connect(String url, java.util.Properties info)
		throws java.sql.SQLException
	{
		try
		{
			if (!acceptsURL(url))
				return null;
			String sTokens = url.substring(_sStartURL.length());
			String hostPath = sTokens.substring(sTokens.indexOf(":")+1);
			String sHost = info.getProperty("serverhost");
			String sDataSource = info.getProperty("databasename",hostPath);
			String sProtocol = info.getProperty("protocol","");
			String sUser = info.getProperty("user");
			String sPassword = info.getProperty("password");

			if (sDataSource==null)
				throw new SQLException("Invalid URL for SbDriver.  "
				+"Use jdbc:SbDriver://hostname/DataSource=PathToXML (case sensitive)");

			if (sHost==null || sHost.length()==0)
			{
				_bLocalFile = true;
				return new SbConnection(sDataSource,sUser,sPassword,null,sProtocol);
			}
			else
				return new SbConnection(sDataSource,sUser,sPassword,sHost,sProtocol);
		}
		catch (Exception e)
		{
			throw new SQLException("Error making connection to XML database: "+e.getMessage());
		}
	}

	/**
	* Determines whether or not this URL is one it understands
	**/
	public boolean acceptsURL(String url)
	{
		if (url.indexOf("SbDriver")>-1)
			return true;
		else
			return false;
	}


	public java.sql.DriverPropertyInfo[] getPropertyInfo(String url, java.util.Properties info)
	{
		java.sql.DriverPropertyInfo[] pinfo = new java.sql.DriverPropertyInfo[2];
		java.sql.DriverPropertyInfo p = new java.sql.DriverPropertyInfo("user",null);
		p.value = info.getProperty("user");
		p.required = true;
		pinfo[0] = p;
		p = new java.sql.DriverPropertyInfo("password",null);
		p.value = info.getProperty("password");
		p.required = true;
		pinfo[1] = p;
		return pinfo;
	}
	public int getMajorVersion() { return MAJOR; }

	public int getMinorVersion() { return MINOR; }

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
