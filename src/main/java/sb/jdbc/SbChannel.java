package sb.jdbc;

import sb.util.SbUser;

/**
* The session of a connected user on an SbDatabase: who is connected and how.
**/
public class SbChannel
{
	SbUser _user;
	boolean _bAutoCommit;
	boolean _bReadOnly;

	public SbChannel(SbUser user, boolean bAutoCommit, boolean bReadOnly)
	{
		_user = user;
		_bAutoCommit = bAutoCommit;
		_bReadOnly = bReadOnly;
	}

	public boolean isAutoCommit()
	{
		return _bAutoCommit;
	}

	public boolean isReadOnly()
	{
		return _bReadOnly;
	}
}
