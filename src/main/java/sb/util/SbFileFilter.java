/*
 * A file chooser filter keeps names ending with a given suffix and always keeps directories so the
 * user can still navigate. getDescription supplies the label shown in the chooser's filter list.
 */
package sb.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SbFileFilter
	extends FileFilter
{
	String _sExt;
	String _sDesc;

	public SbFileFilter()
	{
	}
	
	public SbFileFilter( String sExt, String sDesc )
	{
		this();
		_sExt = sExt;
		_sDesc = sDesc;
	}

	/**
	 * Accept directories and files ending with the extension
	 */
	public boolean accept( File f )
	{
		// A null or empty extension lets every file through. The suffix has no dot, so "jar" also
		// matches "myjar".
		if ( _sExt != null && _sExt.length() != 0 && f.isDirectory() == false ) 
		{
			if ( f.getName().endsWith( _sExt ) == true )
				return true;

			return false;
		}

		return true;
	}

	/**
	 * Return description 
	 */
	public String getDescription()
	{
		return _sDesc;
	}

	public String getExtension( String sStr )
	{
		// Splits at the first dot, so "a.tar.gz" gives "tar.gz". A name with no dot gives "".
		int iIndex = sStr.indexOf( "." );

		if ( iIndex > -1 )
			return sStr.substring( iIndex + 1 );

		return "";
	}
}
