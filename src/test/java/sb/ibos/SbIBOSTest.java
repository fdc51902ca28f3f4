package sb.ibos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import sb.connector.SbServerRequest;
import sb.util.SbException;
import sb.util.SbStringList;

/**
 * The SbIBOS facade sends to the server of the options, tells its request listeners,
 * and its request thread runs the queued requests and call-backs.
 */
public class SbIBOSTest extends SbServerTestBase
{
	@Test
	public void facadeSendsRequestsAndCallsBack() throws Exception
	{
		// The facade sends to the host and port the base class put in the options, so it reaches
		// the Jetty servlet.
		SbIBOS ibos = (SbIBOS) SbIBOSBase.getIBOS();
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		ibos.addIBOSRequestListener(new SbIBOSRequestListener()
		{
			// The null checks skip any notification that comes without a request.
			public void sendingRequest(SbServerRequest sr) { if (sr != null) events.add("sending " + sr.getRequest()); }
			public void sentRequest(SbServerRequest sr) { if (sr != null) events.add("sent " + sr.getRequest()); }
		});

		// a queued request: sent by the request thread, its reply handed to the call-back
		final CountDownLatch latch = new CountDownLatch(2);
		// Written on the request thread and read only after await. The latch makes those writes
		// visible here.
		final Object[] aoResult = new Object[3];
		Vector vecParams = new Vector();
		vecParams.add("GetAvailableDataSources");
		// The first element of the params vector names the server request.
		ibos.executeCallbackFunction((short) 1, SbIBOSRequest.CALLBACK_FUNCTION_SENDREQUEST, "tag",
			vecParams, null, "", new SbIBOSRequestImpl()
		{
			public void ibosResults(boolean bSuccess, int iRequest, String sTag, Vector vec, SbStringList results)
			{
				aoResult[0] = Boolean.valueOf(bSuccess);
				aoResult[1] = sTag;
				aoResult[2] = results;
				latch.countDown();
			}
		});
		// a registered call-back runs its doProcess after the queued request
		ibos.registerCallBack(new SbIBOSRequestImplDefault()
		{
			public void doProcess()
			{
				latch.countDown();
			}
		});
		// Bounded so a request thread that never runs fails the test instead of hanging it.
		assertTrue(latch.await(30, TimeUnit.SECONDS));
		assertEquals(Boolean.TRUE, aoResult[0]);
		assertEquals("tag", aoResult[1]);
		// Search returns -1 when "sample" is not among the returned data sources.
		assertTrue(((SbStringList) aoResult[2]).Search("sample") > -1);
		// Exactly one sending and one sent, in that order. The list is synchronized because the
		// request thread adds to it.
		assertEquals("[sending GetAvailableDataSources, sent GetAvailableDataSources]", events.toString());

		// a FAILED reply is an exception of the facade
		try
		{
			ibos.sendRequest("NoSuchRequest");
			fail();
		}
		catch (SbException se)
		{
			assertTrue(se.getMessage(), se.getMessage().startsWith("Server Error"));
		}
	}
}
