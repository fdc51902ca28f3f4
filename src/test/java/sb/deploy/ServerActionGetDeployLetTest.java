package sb.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import sb.ibos.SbServerTestBase;
import sb.util.SbException;
import sb.util.SbUser;

/**
 * SbDeployObject builds a DeployLET from the SbDeployObjects row the server's
 * ServerActionGetDeployLet answers.
 */
public class ServerActionGetDeployLetTest extends SbServerTestBase
{
	@BeforeClass
	public static void addDeployLET() throws Exception
	{
		// JUnit runs the base class's startServer first, so SbHome exists; the row is inserted
		// before the server reads DataSource.xml.
		addSystemRows("SbDeployObjects", "<row><datasource>sample</datasource><name>orders</name>"
			+ "<sql>select * from orders</sql><description>the orders</description><editable>true</editable></row>");
	}

	@Test
	public void deployObjectFromServer() throws Exception
	{
		SbDeployObject deploy = new SbDeployObject(_url, "orders", new SbUser("ann", "secret"));
		assertEquals("the orders", deploy.getDescription());
		assertEquals("select * from orders", deploy.getQueryDef().getLastSQL());
		assertTrue(deploy.isEditable());
		assertEquals("ann", deploy.getUserName());

		// a DeployLET the server does not have: a FAILED reply, which the caller does not read
		try
		{
			// SbDeployObjects has no row named "nothere", so the constructor must throw
			// SbException.
			new SbDeployObject(_url, "nothere", null);
			fail();
		}
		catch (SbException se)
		{
		}
	}
}
