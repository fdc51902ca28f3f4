package sb.ibos;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.logger.SbLogger;
import sb.server.SbServerRequestExtension;
import sb.session.SbSession;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbUtilities;

/**
 * SbIBOS that processes server requests by loading and running
 * server request extensions.
 */
public class SbServletIBOS
	extends SbIBOS
{
	Hashtable	htClients = new Hashtable();
	int _iRequestCount;
	
	
	/**
	 * constructor
	 */
	public SbServletIBOS(int iPort)
		throws Exception
	{
	}
	

	/**
	 * processes a request, adds an error handler
	 *
	 * @param session session of the request
	 * @param request request to process
	 *
	 * @return reply to the request
	 *
	 * @exception SbException
	 **/
	public SbServerReply processConnection(SbSession session,
			SbServerRequest request) throws SbException
	{
		_iRequestCount++;
		try
		{
			SbLogger.postMessage(request.getUser() + " " 
					+ request.getRequest(),"system");
			
			//process request
			SbServerReply reply = processXMLRequest(session, request);
				
			SbLogger.postMessage("request complete","system");

			return reply;
		}
		catch (SbException se)
		{
			throw se;
		}
		catch (Exception e)
		{
			throw new SbException(e, "Error processing connection");
		}
	}

	
	/**
	 * Map of request names to full class names
	 */
	private static Map __hmRequestMap = null;
	


	/**
	 * gets the class name for a server request name
	 *
	 * @param sName name of the request
	 *
	 * @return the class name of the server request, or null
	 */
	static synchronized String getServerRequest(String sName)
	{
		if (__hmRequestMap == null)
		{
			__hmRequestMap = new HashMap();
			String[] asClasses = {"sb.server.request.ExecuteSQL",
				"sb.server.request.GetJDBCTables", "sb.server.request.GetJDBCTableColumns",
				"sb.server.request.GetJDBCTablePrimayKeys", "sb.server.request.DataSourceInitialize",
				"sb.server.request.DataSourceWrite", "sb.server.request.DataSourceRefresh",
				"sb.server.request.GetAvailableDataSources", "sb.server.request.GetAvailableApplications",
				"sb.server.request.ClientSystemMetaWriter", "sb.deploy.ServerActionGetDeployLet"};
			for (int i = 0; i < asClasses.length; i++)
			{
				__hmRequestMap.put(asClasses[i].substring(asClasses[i].lastIndexOf('.') + 1), asClasses[i]);
			}
		}
		
		String sObj = (String) __hmRequestMap.get(sName);
		
		return sObj;
	}

	
	
	/**
	 * process the request that is sent to the SbServletIBOS facade object
	 *
	 * @param session session of the request
	 * @param request request to process
	 *
	 * @return reply to the request
	 * @exception SbException
	 */
	public SbServerReply processXMLRequest(
			SbSession session,
			SbServerRequest request) throws SbException
	{
		// get the appropriate server request
		String sRequestName = request.getRequest();
		
		if (SbUtilities.ifNullOrEmpty("",sRequestName).length()
		== 0)
		{
			throw new SbException("Empty XML request");
		}
		
		String sFullClass = getServerRequest(sRequestName);
		if (sFullClass != null)
		{
			sRequestName = sFullClass;
		}

		// load special extension for running
		SbServerReply reply = SbServletIBOS.loadServerRequestExtension(
			sRequestName, session, request);
		
		// add a session ID if there is a session object
		if((session.getSession() != null)&&(reply.getSessionID() == null))
		{
			reply.setSessionID(session.getSession().getId());
		}
		
		return reply;
	}

	
	/**
	 * loads a request object and runs it
	 * 
	 * @param sClass class to load
	 * @param session session of the request
	 * @param request request to process
	 * 
	 * @return result from the running method
	 */
	public static SbServerReply loadServerRequestExtension (String sClass,
			SbSession session, SbServerRequest request) throws SbException
	{
		try
		{
			String sSpecialControl = sClass;

			// load the class without initializing it, and only accept server extensions
			Class clsControl = Class.forName(sClass, false,
					SbServletIBOS.class.getClassLoader());
			if (!SbServerRequestExtension.class.isAssignableFrom(clsControl))
			{
				throw new ClassCastException(sClass);
			}

			// create an instance of the server extension
			SbServerRequestExtension objSpecial = 
				(SbServerRequestExtension)clsControl.newInstance();
			
			// return the object after run
			return objSpecial.process(session,request);
		}
		catch (SbException se)
		{
			throw se;
		}
		catch (Exception he)
		{
			throw new SbException(he,
					"Problem occurred " + "while calling custom object '" +
					sClass);
		}
	}
	
	
	/**
	 * @see sb.ibos.SbIBOS#close()
	 */
	public void close()
	{
		super.close();
	}
	

	/**
	 * writes data that was received, but was not passed
	 * on, to an orphan log file
	 *
	 * @param sRequest request string that failed
	 * @param hslBatchData data that failed
	 */
	private void logRequestData(String sRequest, SbStringList hslBatchData)
	{
		if (hslBatchData == null)
		{
			return;
		}

		try
		{
			//get time
			long lms = System.currentTimeMillis();

			//determine log name
			String sLogName = SbUtilities.getOption("","orphanlogdir");
			if ((sLogName == null)||(sLogName.equals("")))
			{
				return;
			}

			sLogName += "ORPHAN_+ " + lms + ".txt";

			File fLogFile = new File(sLogName);
			FileOutputStream fosFile = new FileOutputStream(fLogFile);
			PrintWriter pwFile = new PrintWriter(
					fosFile);

			pwFile.println("\n\nORPHANED DATA: ---------- \n\n");
			pwFile.println(sRequest + "\n");
			pwFile.println(hslBatchData.toString("\n"));

			pwFile.flush();
			pwFile.close();
			fosFile.close();
		}
		catch(IOException ie)
		{
			SbMessage.println(ie,"There was a problem writing to orphan log");
		}
	}
}
