/*
 * Writes an SbQueryXML to files under a base directory on its own thread, logging failures.
 */
package sb.server.xml;

import sb.util.SbException;
import sb.util.SbMessage;

public class SbQueryXMLCompleterThread extends Thread
{
	SbQueryXML	_xmlQuery;
	String		_sBaseDir;
	
	public SbQueryXMLCompleterThread(SbQueryXML xmlQuery, String sBaseDir)
	{
		_xmlQuery	= xmlQuery;
		_sBaseDir	= sBaseDir;
	}

	@Override
	public void run()
	{
		try
		{
			_xmlQuery.writeXMLToFiles(null, _sBaseDir);
		}
		catch(SbException se)
		{
			// run cannot throw checked exceptions, so the error is only logged and the thread
			// ends.
			SbMessage.println(se, "Error writing XML to files");
		}
	}
}
