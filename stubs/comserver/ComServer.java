/*
 * Stand-in for the COM server that sb.util.SbJavaToComListener sends its requests to (outside
 * code: a Windows COM bridge that no registry serves). It listens on this machine's loopback
 * address, reads the one request line of each connection, answers it with a reply naming the
 * request's ServiceID and UserName, and closes the connection (the client reads to the end).
 * Start: java comserver.ComServer [port]  (7001 by default, the comserverport of sqlkitchen.ini).
 */
package comserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComServer implements Runnable
{
	ServerSocket _server;

	public ComServer( int iPort ) throws IOException
	{
		_server = new ServerSocket( iPort, 50, InetAddress.getLoopbackAddress() );
	}

	public int getPort()
	{
		return _server.getLocalPort();
	}

	public void close() throws IOException
	{
		_server.close();
	}

	public void run()
	{
		while ( !_server.isClosed() )
		{
			try ( Socket socket = _server.accept() )
			{
				BufferedReader in = new BufferedReader( new InputStreamReader( socket.getInputStream(), "UTF-8" ) );
				PrintWriter out = new PrintWriter( socket.getOutputStream() );
				out.println( answer( in.readLine() ) );
				out.flush();
			}
			catch ( IOException e )
			{
				// closed, or the client went away: wait for the next one
			}
		}
	}

	static String answer( String sRequest )
	{
		if ( sRequest == null || !sRequest.trim().startsWith( "<HrzRequest" ) )
			return "<HrzResponse Status=\"ERROR\">Not an HrzRequest</HrzResponse>";
		return "<HrzResponse ServiceID=\"" + attribute( sRequest, "ServiceID" ) + "\" UserName=\""
		    + attribute( sRequest, "UserName" ) + "\" Status=\"OK\"/>";
	}

	static String attribute( String sRequest, String sName )
	{
		Matcher m = Pattern.compile( sName + "=\"([^\"]*)\"" ).matcher( sRequest );
		return m.find() ? m.group( 1 ) : "";
	}

	public static void main( String[] args ) throws IOException
	{
		ComServer server = new ComServer( args.length > 0 ? Integer.parseInt( args[0] ) : 7001 );
		System.out.println( "COM server stand-in listening on 127.0.0.1:" + server.getPort() );
		server.run();
	}
}
