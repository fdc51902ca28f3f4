/*
 * A callback that stores a request's outcome in fields and then runs doProcess on the Swing event
 * thread, blocking until it finishes. Subclasses override doProcess to read those fields, because
 * the base doProcess always throws.
 */
package sb.ibos;

import java.util.Vector;

import javax.swing.SwingUtilities;

import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;

public class SbIBOSRequestImplDefault implements SbIBOSRequestImpl
{


	boolean _success;
	int _requestType;
	String _requestTag;
	Vector _vecParams;
	SbStringList _results;
	
	public void ibosResults(boolean bSuccess,	int iRequestType, String sRequestTag, Vector vecParamsFromCaller, SbStringList hslResults)
	{

		_success = bSuccess;
		_requestType = iRequestType;
		_requestTag = sRequestTag;
		_vecParams = vecParamsFromCaller;
		_results = hslResults;
		
		try
		{
			// Exceptions from doProcess are only printed inside the runnable; the message box
			// shows exceptions thrown by invokeAndWait itself, such as an interruption.
			SwingUtilities.invokeAndWait(
					
				new Runnable()
				{
					public void run()
					{
						try
						{
							doProcess();
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			
			);
		}
		catch(Exception se)
		{
			SbMessage.showMessageBox(se,"Error processing request");
		}	
	}
	
	public void doProcess() throws SbException
	{
		
		throw new SbException("Not implemented");
	}

}
