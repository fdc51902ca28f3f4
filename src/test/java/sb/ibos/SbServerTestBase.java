package sb.ibos;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;

import sb.util.SbOptions;

/**
 * Jetty on 127.0.0.1 (a free port) hosting SbIBOSServlet at /SbServer.sb over a new
 * SbHome in a temp folder; the options hostname and hostport point at it.
 */
public abstract class SbServerTestBase
{
	/**
	 * As a class rule, the folder exists before startServer and is deleted after stopServer.
	 */
	@ClassRule
	public static TemporaryFolder _temp = new TemporaryFolder();

	protected static Server _server;
	protected static int _iPort;
	/** the server URL as DataSource and SbDatabaseServer give it, ending in the servlet name */
	protected static URL _url;

	@BeforeClass
	public static void startServer() throws Exception
	{
		SbOptions.createNewInstance(_temp.newFolder("sbhome"));
		// Port 0 lets the OS pick a free port; the real port is read back after start.
		_server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		context.addServlet(SbIBOSServlet.class, "/SbServer.sb");
		_server.setHandler(context);
		_server.start();
		// The connector knows its local port only once the server has started.
		_iPort = ((ServerConnector) _server.getConnectors()[0]).getLocalPort();
		// Clients that take host and port from the options now reach this server.
		SbOptions.getInstance().setHostName("127.0.0.1");
		SbOptions.getInstance().setHostPort(_iPort);
		_url = new URL("http://127.0.0.1:" + _iPort + "/SbServer.sb");
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		_server.stop();
	}

	/** adds rows (their XML) to a record set of the server's DataSource.xml before it is read */
	protected static void addSystemRows(String sRecordSet, String sRowsXML) throws Exception
	{
		File file = new File(SbOptions.getInstance().getSbHome(), "datasource/DataSource.xml");
		String sXML = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// 6 is the length of "<data>", so the rows go right after the opening tag, ahead of the
		// existing rows.
		int iData = sXML.indexOf("<data>", sXML.indexOf("<SbRecordSet id='" + sRecordSet + "'")) + 6;
		// Written back in UTF-8, the encoding it was read in.
		Files.write(file.toPath(), (sXML.substring(0, iData) + sRowsXML + sXML.substring(iData)).getBytes("UTF-8"));
	}
}
