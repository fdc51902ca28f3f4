package sb.ibos;

import java.util.Vector;


import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;

/**
 * Single worker thread that runs queued requests oldest first; callers add requests under this
 * object's monitor and notify it.
 */
final public class SbIBOSRequestThread extends Thread
{
	SbIBOS	ibos;
	private boolean	_threadSuspended = true;
	private boolean	_bThreadShouldDie = false;
	SbIBOSRequest	hirLastRequest;
	Vector vecRequests;
	boolean bIsBusy = true;
	
	
	public SbIBOSRequestThread(SbIBOSBase ibosIn)
	{
		ibos = (SbIBOS)ibosIn;
		bIsBusy = false;
		vecRequests = new Vector();
		
		// vecRequests must exist before start(), because run() reads its size right away.
		start();
		
		setPriority(Thread.MAX_PRIORITY);
	}


	/**
	 * cancels the current operation by marking the thread to die
	 * and interrupting it
	 */
	public void cancelCurrentOperation()
	{
		new SbException("user has canceled request");
		_bThreadShouldDie = true;
		SbLogger.postMessage("Canceling current operation","status");
		// The interrupt wakes the thread from wait() so it can see the die flag; a request already
		// running is not stopped, and the loop exits after it finishes.
		interrupt();
	}
	
	
	public synchronized void registerCallBack(
		SbIBOSRequestImpl hiriIn,
		String sRequestTagIn,
		Vector vecParamsFromCallee)
		throws SbException
	{
		SbMessage.debugln("Adding request for callback");

		//make sure last request is not high priority
		if (
				(hirLastRequest != null)
				&& (hirLastRequest.iQuePriority == SbIBOSRequest.QUEPRIORITY_MUSTCOMPLETE))
		{
			throw new SbException(
				"Previous request - "
				+ hirLastRequest.sRequestTag
				+ " -\n"
				+ "Must be completed before any new requests\n"
				+ "can be made."
				);
		}

		//set the new last request
		hirLastRequest = new SbIBOSRequest(
			SbIBOSRequest.QUEPRIORITY_NORMAL,
			SbIBOSRequest.CALLBACK_REGISTER,
			null,
			vecParamsFromCallee,
			sRequestTagIn,
			"",
			hiriIn
			);

		//add the request to the queue
		vecRequests.addElement(hirLastRequest);

		//notify the thread of change
		restartThread();
	}
	
	
	
	/**
	 * this functions executes the callback function of the SbIBOSRequestImpl
	 * passed to it. this request is put in a stack, and processed at
	 * the right time
	 *
	 * @param iQuePriority priority of the request
	 * @param iFunctionTypeIn type of function to execute
	 * @param sStatusTextIn status text of the request
	 * @param sRequestTagIn tag identifying the request
	 * @param vecParamsIn parameters of the request
	 * @param vecParamsToCallee parameters to send to callback function
	 * @param hiriIn object whose callback function is called
	 */
	public synchronized void executeCallbackFunction(
		final short iQuePriority,
		final int iFunctionTypeIn,
		final String sStatusTextIn,
		final String sRequestTagIn,
		final Vector vecParamsIn,
		final Vector vecParamsToCallee,
		final SbIBOSRequestImpl hiriIn)
		throws SbException
	{
		try
		{
			// Unlike registerCallBack, there is no MUSTCOMPLETE check here, and failures are
			// printed rather than thrown.
			if (hirLastRequest != null)
			{
			}

			//set the new last request
			hirLastRequest = new SbIBOSRequest(
				iQuePriority,
				iFunctionTypeIn,
				vecParamsIn,
				vecParamsToCallee,
				sRequestTagIn,
				sStatusTextIn,
				hiriIn
				);

			//add the request to the queue
			vecRequests.addElement(hirLastRequest);

			//notify the thread of change (this thread holds its monitor)
			restartThread();
		}
		catch (java.lang.Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * this functions restarts the thread, if it was suspended
	 */
	private void restartThread()
	{
		//set suspended to false
		_threadSuspended = false;

		//notify the thread of change
		notify();
	}
	
	
	/**
	 * gets the last request in the que list
	 * 
	 * @return the last request in que list
	 */
	private SbIBOSRequest getIBOSRequestNewest()
	{
		SbIBOSRequest hir = null;
		
		try
		{	
			//get last IBOS request added
			if (vecRequests != null)
			{
				// lastElement() throws on an empty queue; that is caught, and null is returned.
				hir = (SbIBOSRequest) vecRequests.lastElement();
			}
		}
		catch (Exception he)
		{
			SbMessage.println("Exception getting IBOS request");
		}
		
		return hir;
	}

	
	
	/**
	 * returns the least recently added request in request queue
	 *
	 * @param bRemove indicates whether to remove the block or not
	 *
	 * @return the least recent added request in request queue
	 */
	private SbIBOSRequest getIBOSRequestOldest(boolean bRemove)
	{
		SbIBOSRequest hir = null;

		try
		{
			//get least recent request added
			if ((vecRequests != null)&&(vecRequests.size() > 0))
			{
				// Element 0 is the oldest, so requests run in FIFO order.
				hir = (SbIBOSRequest) vecRequests.elementAt(0);
				if (bRemove)
				{
					vecRequests.removeElementAt(0);
				}
			}
		}
		catch (Exception he)
		{
			SbMessage.println("Exception getting IBOS request");
		}

		return hir;
	}


	
	public void run()
	{
		boolean bResult = false;
		
		SbMessage.debugln("Request thread started: " 
				+ vecRequests.size() + " waiting requests");
		
		while (true && !_bThreadShouldDie)
		{
			SbIBOSRequest hirCurrentRequest;
			
			do
			{
				//get the oldest element in list
				hirCurrentRequest = getIBOSRequestOldest(true);
				
				if (hirCurrentRequest == null)
				{
					//set suspended to true
					_threadSuspended = true;
					
					// Runs each time the queue has been drained, before the thread waits.
					SbMessage.cursorReset();
					SbMessage.showStatusBox(false);
					
					synchronized (this)
					{
						//sleep until a new request wakes the thread up
						while (_threadSuspended && vecRequests.isEmpty())
						{
							try
							{
								wait();
							}
							catch (InterruptedException ie)
							{
							}

							// Any interrupt without a cancel just goes back to waiting.
							if (_bThreadShouldDie)
							{
								return;
							}
						}
					}
					
					SbMessage.debugln("Checking for new requests");
				}
				
			}
			while (hirCurrentRequest == null);
			
			
			// Any Throwable from the send or the callback is reported here, and the loop goes on
			// with the next request.
			try
			{
				bIsBusy = true;
				
				//execute request, or callback function
				switch (hirCurrentRequest.iFunction)
				{
					case SbIBOSRequest.CALLBACK_FUNCTION_SENDREQUEST:
						bResult = sendRequestAux(hirCurrentRequest);
						break;
					case SbIBOSRequest.CALLBACK_FUNCTION_SENDREQUESTEXTENDED:
						bResult = sendRequestExtendedAux(hirCurrentRequest);
						break;
					case SbIBOSRequest.CALLBACK_REGISTER:
						break;
					default:
						// Unknown function types go to the error report and get no callback.
						throw new SbException("Unknown request");
				}

				//process callback (performs the last request of
				//user in queue
				callbackfunction(bResult,hirCurrentRequest);
			}
			catch (Throwable e)
			{
				SbLogger.postMessage("Error processing","status",e);

				//report on errors
				SbLogger.postMessage(
					"There was a problem executing a request","error",e);
				SbMessage.showMessageBox(e,"Error while processing");
			}
			finally
			{
				bIsBusy = false;
				// Clearing this lets registerCallBack accept new requests after a MUSTCOMPLETE
				// request.
				hirLastRequest = null;
			}
		}
	}
	

	/**
	 * calls the callback function with the appropriate parameters
	 */
	private void callbackfunction(boolean bResult, SbIBOSRequest hir)
		throws Throwable
	{
		try
		{
			SbStringList hslData = new SbStringList();

			//get data from IBOS
			hslData = ibos.getBuffer();

			//fire event that the request is being sent
			ibos.fireIBOSSendingRequest(null);

			//call the callback function
			hir.hiri.ibosResults(
				bResult,
				hir.iFunction,
				hir.sRequestTag,
				hir.vecParamsToCallee,
				hslData);
		}
		catch (Throwable he)
		{
			throw he;
		}
		finally
		{
			// Sent is always fired, even when the callback throws.
			ibos.fireIBOSSentRequest(null);
		}
	}
	
	
	
	public SbIBOSBase	getIBOS()
	{
		return ibos;
	}
	
	
	
	/**
	 * sends the request string held in the request
	 *
	 * @param hir request to send
	 */
	public boolean sendRequestAux(SbIBOSRequest hir)
	{
		boolean bRet = false;
		
		// vecParams must hold the request String at index 0. An empty vector throws outside the
		// try, and the error is reported by run().
		String sRequestString = (String) hir.vecParams.elementAt(0);
		
		try
		{
			bRet = ibos.sendRequest(sRequestString);
		}
		catch (Exception e)
		{
			SbMessage.showMessageBox(e,"Exception while sending request");
		}
		
		return bRet;
	}
	
	
	
	/**
	 * sends the request string held in the request, with its values
	 *
	 * @param hir request to send
	 */
	private boolean sendRequestExtendedAux(SbIBOSRequest hir)
	{
		boolean bRet = false;
		
		String sRequestString = (String) hir.vecParams.elementAt(0);
		SbStringList hslValues = null;
		
		// The optional element 1 holds the values; without it, null is passed.
		if (hir.vecParams.size() > 1)
		{
			hslValues = (SbStringList)hir.vecParams.elementAt(1);
		}
		
		try
		{
			bRet = ibos.sendRequest(
				sRequestString,
				hslValues);
		}
		catch (Exception e)
		{
			// Extended send failures are only logged, and false is returned.
			SbMessage.println(e,"Exception while sending extended request");
		}
		
		return bRet;
	}

	
}
