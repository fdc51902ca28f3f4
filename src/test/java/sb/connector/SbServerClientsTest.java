/*
 * Exercises the client side of the request path against the server that SbServerTestBase starts.
 * Requests go out through the request manager, the HTTP socket handler or the HTTP client handler,
 * and the replies are read back as record sets. The helper select builds an ExecuteSQL request on
 * the "sample" data source. Each test checks either a value read from the reply or the status and
 * message of a FAILED reply. The fields _url and _iPort are inherited from the base class.
 */
package sb.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.Test;

import sb.client.data.SbRecordSetByRow;
import sb.client.data.SbRecordSetDatabaseSAX;
import sb.ibos.SbServerTestBase;

/**
 * Each client sends a request to SbIBOSServlet in Jetty and reads its reply;
 * failures come back as FAILED replies.
 */
public class SbServerClientsTest extends SbServerTestBase
{
	/**
	 * The data source travels as an attribute and the SQL as an argument of the request.
	 */
	static SbServerRequest select(String sSQL)
	{
		SbServerRequest request = new SbServerRequest("ExecuteSQL");
		request.setAttribute("datasource", "sample");
		request.setArgument("sql", sSQL);
		return request;
	}

	@Test
	public void requestManagerSendsThroughTheOptionsHandler() throws Exception
	{
		SbServerReply reply = new SbServerRequest("GetAvailableDataSources").sendRequest();

		assertEquals("OK", reply.getStatus());
		assertNotNull(reply.getSessionID());
		assertEquals("sample", new SbRecordSetDatabaseSAX(reply.getResult())
			.getRecordSet("DataSource").getRow(0).getString("name"));
	}

	@Test
	public void socketHandlerHTTPToOptionsHostOrServerURL() throws Exception
	{
		SbSocketHandlerHTTP handler = new SbSocketHandlerHTTP();
		// The three targets are a null URL, the base's server URL and a URL built from the port.
		// The loop index is selected as column N so each reply shows which request it answered:
		// for i = 2 the SQL is "select 2 as n" and "2" is expected back.
		URL[] aurl = {null, _url, new URL("http://127.0.0.1:" + _iPort)};
		for (int i = 0; i < aurl.length; i++)
		{
			SbServerRequest request = select("select " + i + " as n");
			request.setServerURL(aurl[i]);
			SbServerReply reply = handler.sendRequest(request);
			// The unquoted alias n comes back upper-cased, so it is read as "N".
			assertEquals(String.valueOf(i), new SbRecordSetByRow(reply.getResult()).getRow(0).getString("N"));
		}
	}

	@Test
	public void socketHandlerHTTPClientRoundTrip() throws Exception
	{
		SbSocketHandlerHTTPClient handler = new SbSocketHandlerHTTPClient(new URL("http://127.0.0.1:" + _iPort));
		// Both the selected literal and the user attribute hold &, < or quotes, so the round trip
		// checks that markup characters survive on the way out and on the way back.
		SbServerRequest request = select("select 'a&b<c>' as s");
		// an attribute value with markup characters, such as a user's name, is sent as it is
		request.setAttribute("user", "Tom & \"Jerry\"");
		SbServerReply reply = handler.sendRequest(request);

		assertTrue(reply.wasRequestSucessful());
		assertEquals("a&b<c>", new SbRecordSetByRow(reply.getResult()).getRow(0).getString("S"));
		// The handler reports the base URL it was constructed with, as text.
		assertEquals("http://127.0.0.1:" + _iPort, handler.getServerBase());
	}

	@Test
	public void errorsComeBackAsFailedReplies() throws Exception
	{
		SbSocketHandlerHTTP handler = new SbSocketHandlerHTTP();

		// A request name that names no class fails on the server, and the reply's message carries
		// that name.
		SbServerReply reply = handler.sendRequest(new SbServerRequest("sb.server.request.NoSuchRequest"));
		assertFalse(reply.wasRequestSucessful());
		assertTrue(reply.getMessage(), reply.getMessage().contains("sb.server.request.NoSuchRequest"));

		// a class that is no server request extension is not run
		reply = handler.sendRequest(new SbServerRequest("java.lang.Thread"));
		assertEquals("FAILED", reply.getStatus());
		assertTrue(reply.getMessage(), reply.getMessage().contains("java.lang.Thread"));

		// A request made with the no-argument constructor arrives as an empty XML request and is
		// refused.
		reply = handler.sendRequest(new SbServerRequest());
		assertEquals("FAILED", reply.getStatus());
		assertTrue(reply.getMessage(), reply.getMessage().contains("Empty XML request"));

		// A client built without a URL still reaches the server, since the failure comes from the
		// database with the table name upper-cased.
		reply = new SbSocketHandlerHTTPClient().sendRequest(select("select * from nothere"));
		assertEquals("FAILED", reply.getStatus());
		assertTrue(reply.getMessage(), reply.getMessage().contains("NOTHERE"));
	}
}
