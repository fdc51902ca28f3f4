/*
 * Points user.home at a temporary folder before each test, so the location file SbOptions leaves
 * there never touches the real home or carries over between tests. The first test installs a home,
 * checks the template files and defaults, saves changed settings and reads them back through a
 * fresh instance that must find the home by itself. The second test checks that the
 * sqlkitchen.home property wins over a location file, that an empty ini falls back on the getters'
 * defaults, and that a folder without sqlkitchen.ini is refused.
 */
package sb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SbOptions installs the SbHome template, reads and saves sqlkitchen.ini, and finds the home
 * by -Dsqlkitchen.home or by the location file it leaves in the user's home.
 */
public class SbOptionsTest
{
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Before
	public void setUp()
	{
		// System properties are shared by the whole JVM, so the property the second test sets must
		// be cleared here or it would steer the first test.
		System.setProperty( "user.home", _tmp.getRoot().getPath() );
		System.clearProperty( "sqlkitchen.home" );
	}

	@Test
	public void installsReadsAndSavesTheHome() throws Exception
	{
		File home = new File( _tmp.getRoot(), "home" );
		SbOptions options = SbOptions.createNewInstance( home );
		assertTrue( new File( home, "server/stylesheets/sbrecordset.xsl" ).exists() );
		assertTrue( new File( home, "server/stylesheets/sbformdef.xsl" ).exists() );
		// getSbHome gives the canonical path, so the expected value is made canonical too.
		assertEquals( home.getCanonicalPath(), options.getSbHome() );
		assertEquals( "localhost", options.getHostName() );
		assertEquals( 8080, options.getHostPortInt() );
		assertEquals( "SbServer.sb", options.getServerServletName() );
		assertEquals( "127.0.0.1", options.getProperty( "comserverhost", null ) );

		options.setHostPort( 9191 );
		options.setEmailServer( "mail.local" );
		options.saveOptions();

		// a later start finds the home again through the location file
		SbOptions again = SbOptions.getNewInstance();
		assertEquals( home.getCanonicalPath(), again.getSbHome() );
		// The port saved as the int 9191 is read back in its string form.
		assertEquals( "9191", again.getHostPort() );
		assertEquals( "mail.local", again.getEmailServer() );
	}

	@Test
	public void homeFromSystemPropertyAndDefaults() throws Exception
	{
		File home = new File( _tmp.getRoot(), "sqlk" );
		System.setProperty( "sqlkitchen.home", home.getPath() );
		SbFile location = new SbFile( new File( _tmp.getRoot(), ".sqlkitchen.location" ) );
		// The location file names a different folder, so the assertion below shows that the system
		// property is used first.
		location.setFileContents( _tmp.newFolder( "earlier" ).getPath() );
		location.writeFileOut();
		SbOptions.createNewInstance( null );
		assertEquals( home.getCanonicalPath(), SbOptions.getInstance().getSbHome() );

		// an empty ini: the getters' own defaults
		new FileWriter( new File( home, "sqlkitchen.ini" ) ).close();
		SbOptions options = SbOptions.getNewInstance( home.getPath() );
		assertEquals( "localhost", options.getHostName() );
		assertEquals( "8080", options.getHostPort() );
		assertEquals( 8081, options.getServerListenPort() );
		assertEquals( "sb.connector.SbSocketHandlerHTTP", options.getSocketHandlerName() );
		assertEquals( true, options.getShowLabels() );
		assertEquals( 10240, options.getInputSocketBufferSizeInt() );

		try
		{
			// This folder was never created, so it has no sqlkitchen.ini and must raise
			// SbException.
			SbOptions.getNewInstance( new File( _tmp.getRoot(), "nohome" ).getPath() );
			fail( "a directory without sqlkitchen.ini is no home" );
		}
		catch ( SbException e )
		{
			assertTrue( e.getMessage(), e.getMessage().contains( "Invalid SQLKitchen Home" ) );
		}
	}
}
