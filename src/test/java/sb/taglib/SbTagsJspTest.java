package sb.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.util.SbOptions;

/**
 * The web application's page sbtags.jsp shows the version and the request's cookies
 * through the sb tags, compiled and run by Jetty's JSP engine on loopback.
 */
public class SbTagsJspTest
{
	@Rule
	public TemporaryFolder _temp = new TemporaryFolder();

	Server _server;

	@Before
	public void setUp() throws Exception
	{
		SbOptions.createNewInstance(_temp.newFolder("sbhome"));
		_server = new Server();
		ServerConnector connector = new ServerConnector(_server);
		connector.setHost("127.0.0.1");
		_server.addConnector(connector);
		// Adds AnnotationConfiguration to the server's default configuration list, ahead of
		// JettyWebXmlConfiguration.
		Configuration.ClassList.setServerDefault(_server).addBefore(
			JettyWebXmlConfiguration.class.getName(), AnnotationConfiguration.class.getName());
		WebAppContext webApp = new WebAppContext("src/main/webapp", "/");
		// Compiled pages go into a temporary folder for each test.
		webApp.setTempDirectory(_temp.newFolder("jsp"));
		_server.setHandler(webApp);
		_server.start();
	}

	@After
	public void tearDown() throws Exception
	{
		_server.stop();
	}

	@Test
	public void pageShowsVersionAndCookies() throws Exception
	{
		int port = ((ServerConnector) _server.getConnectors()[0]).getLocalPort();
		HttpURLConnection con = (HttpURLConnection) new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), port, "/sbtags.jsp").openConnection();
		// The third cookie's value holds < and >, which the page must show escaped.
		con.setRequestProperty("Cookie", "flavour=lemon; size=large; tag=<i>");
		assertEquals(200, con.getResponseCode());
		// Runs of whitespace are folded to single spaces, so the checks do not depend on the
		// page's line breaks or indentation.
		String page = new String(con.getInputStream().readAllBytes(), "UTF-8").replaceAll("\\s+", " ");
		assertTrue(page, page.contains("<p>Current Version is: 1.0</p>"));
		assertTrue(page, page.contains("<li><b> flavour </b> = lemon"));
		assertTrue(page, page.contains("<li><b> size </b> = large"));
		assertTrue(page, page.contains("<li><b> tag </b> = &lt;i&gt;"));
		assertTrue(page, page.contains("</ul>"));
	}
}
