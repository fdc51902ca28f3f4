/*
 * A plain holder for one queued callback request, carrying the function code, queue priority,
 * caller and callee parameters, tag, status text and the callback that receives results.
 */
package sb.ibos;

import java.util.Vector;

class SbIBOSRequest
{
	public String sRequestTag;
	public String sStatusText;
	public Vector vecParams;
	public Vector vecParamsToCallee;
	public int iFunction;
	public SbIBOSRequestImpl hiri;
        
	public short iQuePriority;	
	/**
	 * These are the codes stored in iFunction.
	 */
	public static final short CALLBACK_FUNCTION_SENDREQUEST    = 2;
	public static final short CALLBACK_FUNCTION_SENDREQUESTEXTENDED    = 3;	
	public static final short CALLBACK_REGISTER    				        = 4;                    

    /**
     * These are the values for iQuePriority.
     */
    static final short QUEPRIORITY_NORMAL 		    = 1;
    static final short QUEPRIORITY_MUSTCOMPLETE 		    = 2;
    
	/**
	 * The request tag comes before the status text in this argument order.
	 */
	public SbIBOSRequest(short iQuePriorityIn, int iFunctionIn, Vector vecParamsIn,Vector vecParamsToCalleeIn,String sRequestTagIn, String sStatusTextIn, SbIBOSRequestImpl hiriIn)
	{
	    iQuePriority = iQuePriorityIn;
		iFunction = iFunctionIn;
		vecParams = vecParamsIn;
		vecParamsToCallee = vecParamsToCalleeIn;
		sRequestTag = sRequestTagIn;
		sStatusText = sStatusTextIn;
		hiri = hiriIn;
	}

}
