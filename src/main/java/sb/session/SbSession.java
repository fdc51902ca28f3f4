/*
 * Holds one user's session data: an ID, the user, and a map of named state values that is
 * serialized with the session. The data source, servlet config, HTTP session and request are
 * transient and come back null after deserialization. getDataSource fetches DataSourceManager's
 * default data source the first time it finds the field null, and setDataSource can replace it.
 */
package sb.session;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import sb.datasource.DataSource;
import sb.datasource.DataSourceManager;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbUser;

public class SbSession implements Serializable 
{
	private String _sSessionID;
	SbUser _user;
	
	Map _sessionState = new HashMap();
	transient DataSource _dataSource;
	transient ServletConfig _servletConfig;
	
	transient HttpSession _httpSession;
	transient HttpServletRequest _httpRequest;
	
public SbSession(String sSessionID)
{
	this(sSessionID,null);
}	

/**
 * Leaves the session ID and user null; only the servlet request and HTTP session are set.
 */
public SbSession(HttpServletRequest req,HttpSession session)
{
	_httpRequest = req;
	_httpSession = session;
}

public HttpSession getSession() {
	return _httpSession;
}

public void setSession(HttpSession s) {
	_httpSession = s;
}

public HttpServletRequest getRequest()
{
	return _httpRequest;
}

public SbSession(String sSessionID,SbUser user)
{
	_sSessionID = sSessionID;
	_user = user;
}

public void close()
{
	
}

public String getSessionID()
{
	return _sSessionID;
}

public void addStateInformation(String sName,Object oValue) throws SbException
{
	// Only serializable values are stored because the map is serialized with the session; a null
	// value also fails instanceof, so it throws too.
	if (!(oValue instanceof Serializable))
		throw new SbException("State information for '" + sName + "' is not serializable!");
	_sessionState.put(sName,oValue);
}

public Object getState(String sName)
{
	return _sessionState.get(sName);
}

public DataSource getDataSource()
{
	if (_dataSource == null)
	{
		try
		{
			_dataSource = DataSourceManager.getInstance().getDefaultDataSource();
			
		}
		catch (SbException e)
		{
			// On failure the message is shown and null is returned; the field stays null, so the
			// next call tries again.
			SbMessage.showMessageBox(e,"Error getting default data source");
		}
	}
	return _dataSource;
}

public void setDataSource(DataSource source)
{
	_dataSource = source;
}
public SbUser getUser()
{
	return _user;
}

public void setUser(SbUser user)
{
	_user = user;
}

public void setServletContext(ServletConfig config)
{
	_servletConfig = config;
}

public ServletConfig getServletConfig()
{
	return _servletConfig;
}

public void setUserInformation(String sUser,String sPassword)
{
	_user = new SbUser(sUser,sPassword);
}

}
