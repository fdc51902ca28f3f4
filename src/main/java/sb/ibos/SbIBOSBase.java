/*
 * An abstract request client with one process-wide current instance, created lazily as SbIBOS and
 * dropped by closeIBOS. sendRequest wraps the subclass's sendRequestAux between two listener
 * notifications, and the second one fires whether or not the send succeeds. Callback registration
 * and execution are passed to a per-instance SbIBOSRequestThread, which cancelCurrentOperation
 * discards and replaces. Result strings build up in hslResults, which setMessage, getMessage and
 * getBuffer all share.
 */
package sb.ibos;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbStringList;
import sb.util.SbUser;

public abstract class SbIBOSBase implements SbIBOSRequestImpl
{
	/**
	 * A shared current instance: getIBOS sets it and closeIBOS clears it.
	 */
	static SbIBOSBase _currentIBOS;

	SbIBOSRequestThread hirt;

	static final int STATUS_OK = 1;
	static final int STATUS_FAIL = 0;

	int iStatus;
	SbStringList hslResults;
	String sTemp;
	String sHost;
	int iPort;
	

	SbStringList hslAvailApps;
	SbStringList hslAvailServices;
	SbUser _sbUser;	
	
	
	Vector vecParams;

	SbIBOSRequestImpl hiriCallback;
	int iCurrentFunction;
	String sRequestTag;
	
	/**
	 * Listeners are notified in the order they were added; addIBOSRequestListener does not add a
	 * listener that the list already contains.
	 */
	List _listRequestListeners = new ArrayList();

	public abstract SbServerReply sendRequestAux(SbServerRequest request) throws SbException;
        public abstract boolean sendRequest(String sRequest) throws SbException;
        
        /**
         * An SbException is rethrown unchanged, and any other exception is wrapped in one. The
         * finally block fires sentRequest even after a failure, so every sendingRequest call is
         * followed by a sentRequest call.
         */
        public SbServerReply sendRequest(SbServerRequest request) throws SbException
        {
            SbServerReply reply = null;
            try 
            {
                fireIBOSSendingRequest(request);
                reply = sendRequestAux(request);
            }
            catch (SbException se)
            {
                throw se;
            }
            catch(Exception e) 
            {
                throw new SbException(e,"Error sending request");
            }		
            finally
            {
                fireIBOSSentRequest(request);
            }
            return reply;
        }
              
	public SbIBOSBase() 
	{

		Integer.valueOf(iPort);

		hslResults = new SbStringList();
		hslAvailApps = new SbStringList();
		hirt = new SbIBOSRequestThread(this);

	}
	
        
	/**
	 * The first call creates an SbIBOS, and later calls return that same object until closeIBOS
	 * runs.
	 */
	public static SbIBOSBase getIBOS()
	{
            if (_currentIBOS == null)
                _currentIBOS = new SbIBOS();
            return _currentIBOS;
	}
        
	/**
	 * Only the reference is dropped, so the next getIBOS call builds a fresh instance.
	 */
	public static void closeIBOS()
	{
            if( _currentIBOS != null )
	    {
                _currentIBOS = null;
	    }
        }
        
	public void cancelCurrentOperation()
	{
		if (hirt != null)
	        {
			hirt.cancelCurrentOperation();
                        // The request argument is null here, so listeners must accept a null
                        // request.
                        fireIBOSSentRequest( null ); // let listeners know the request has ended
			hirt = null;
			// A new thread is needed so that later registerCallBack and executeCallbackFunction
			// calls still have a target.
			hirt = new SbIBOSRequestThread(this);
		}
	}
		
	
/** ************************************************************************************
*									RequestListener Functionality
**************************************************************************************** */

	public void addIBOSRequestListener(SbIBOSRequestListener list)
	{
		if (!_listRequestListeners.contains(list)) _listRequestListeners.add(list);
	}

   	public void fireIBOSSendingRequest(SbServerRequest sr)
	{
		for (int iList=0;iList<_listRequestListeners.size();iList++) {

			((SbIBOSRequestListener)_listRequestListeners.get(iList)).sendingRequest(sr);
		}
	}	

	public void removeIBOSRequestListener(SbIBOSRequestListener list)
	{
		_listRequestListeners.remove(list);
	}	

   	public void fireIBOSSentRequest(SbServerRequest sr)
	{
		for (int iList=0;iList<_listRequestListeners.size();iList++) {

			((SbIBOSRequestListener)_listRequestListeners.get(iList)).sentRequest(sr);
		}
	}	

	/**
	 * The result is always STATUS_OK; iStatus is not consulted.
	 */
	public int getStatus() 
	{
		return STATUS_OK;
	}

	String getHost()
	{
		return sHost;
	} 
	
	int getPort()
	{
		return iPort;
	}
	
	void setUser(SbUser hu)	
	{
		_sbUser = hu;
	}

	public SbUser getUser()
	{
		return _sbUser;
	}


	
	
	public void registerCallBack(SbIBOSRequestImpl hiri, String sRequestTag, Vector vecParamsFromCaller) throws SbException
	{
		hirt.registerCallBack( hiri, sRequestTag, vecParamsFromCaller );
	}

	/**
	 * Tag and parameters are passed as null, and failures are logged instead of thrown.
	 */
	public void registerCallBack(SbIBOSRequestImpl hiri )
	{
            try
            {
                hirt.registerCallBack( hiri, null, null );
            }
            catch(Exception e)
            {
                SbLogger.postMessage( "Errorw while registering callback", "error", e );
            }
	}	

	public void executeCallbackFunction(short iQuePriority, int iFunctionType, String sRequestTagIn,Vector vecParamsIn,Vector vecParamsToCalleeIn,String sStatusTextIn, SbIBOSRequestImpl hiriIn) throws SbException
	{
		// The thread method takes the status text before the request tag, which is the reverse of
		// this method's own argument order.
		hirt.executeCallbackFunction( iQuePriority, iFunctionType,sStatusTextIn, sRequestTagIn,vecParamsIn,vecParamsToCalleeIn,hiriIn );
	}	

	/**
	 * Results are ignored here; subclasses can override this method to handle them.
	 */
	public void ibosResults(boolean bSuccess,int iRequest, String sRequestTag, Vector vecParamsFromCaller, SbStringList hslResults)
	{
		
	}

	/**
	 * The buffer's contents are replaced with a single entry.
	 */
	public void setMessage(String msg)
	{
		hslResults.clear();
		hslResults.addElement(msg);
	}
	
	/**
	 * Each entry is prefixed with a newline, so the entries "a" and "b" give "\na\nb", and an
	 * empty buffer gives "". Resetting the head moves the shared list's cursor.
	 */
	public String getMessage()
	{
		String sRet = "";
		hslResults.setHead();
		while(hslResults.isMore())
		{
			sRet += "\n" + hslResults.getNext();
		}
		
		return sRet;
	}
	
	/**
	 * This returns the live list, so a caller's changes affect later getMessage results.
	 */
	public SbStringList getBuffer()
	{
		return hslResults;
	}
	
	public SbStringList getAvailableApps()
	{
		return hslAvailApps;
	}

	/**
	 * Exceptions during the copy are swallowed, so the count returned is whatever hsl holds after
	 * a partial or failed copy.
	 */
	public int getAvailableApps(SbStringList hsl) 
	{
		
		try
		{
			hsl.clear();
			hslAvailApps.setHead();
			hsl.copy(hslAvailApps);
		}
		catch (Exception e)
		{}

		return hsl.getCount();
	}	
	
}
