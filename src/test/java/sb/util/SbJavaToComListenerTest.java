package sb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import comserver.ComServer;

/**
 * A request line sent to the COM server named by the options comserverhost and
 * comserverport (the stand-in server on loopback) and its answer read back.
 */
public class SbJavaToComListenerTest
{
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void requestAnsweredByTheServerTheOptionsName() throws Exception
	{
		SbOptions options = SbOptions.createNewInstance( _tmp.newFolder( "home" ) );
		// Port 0 takes a free port. The server runs on its own thread, and the host comes from the
		// default comserverhost of 127.0.0.1.
		ComServer server = new ComServer( 0 );
		new Thread( server ).start();
		options.setProperty( "comserverport", Integer.toString( server.getPort() ) );

		String sReply = new SbJavaToComListener().sendRequest( SbJavaToComListener.DEFREQUEST );
		assertEquals( "<HrzResponse ServiceID=\"AIMPool.CPoolAdmin.Get\" UserName=\"sampleuser\" Status=\"OK\"/>", sReply.trim() );

		server.close();
		// port 1: outside the ephemeral range, so the client cannot connect to itself
		options.setProperty( "comserverport", "1" );
		try
		{
			new SbJavaToComListener().sendRequest( SbJavaToComListener.DEFREQUEST );
			fail( "nothing listens" );
		}
		catch ( SbException e )
		{
			// A failed connection comes back as an SbException with this fixed message.
			assertEquals( "There was an error while sending request to COM server", e.getMessage() );
		}
	}
}
