/*
 * Checks SbDeployActionFactory on the data of the "sample" DeployLET, read once for both tests in
 * a new SbHome. An action text decides the action type. A URL gives the default action, which
 * fills $$column$$ tokens from a row. A .bsh or .groovy name runs that script with its trailing
 * words. A pattern listed in SbDeployValidations stands for its expression and message. Unknown
 * types and missing scripts fail with SbException.
 */
package sb.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;
import sb.client.field.SbFormDef;
import sb.datasource.DataSourceManager;
import sb.deploy.action.SbDeployActionDefault;
import sb.deploy.action.SbDeployHandler;
import sb.util.SbException;
import sb.util.SbOptions;

/**
 * SbDeployActionFactory makes the action an action text names and runs it on a DeployLET's
 * data: a default (http:) action with $$column$$ tokens, the bsh and groovy scripts of SbHome/scripts.
 */
public class SbDeployActionFactoryTest
{
	@ClassRule
	public static TemporaryFolder _temp = new TemporaryFolder();

	/**
	 * Set once in setUp and read by both tests.
	 */
	static SbRecordSet _rs;

	@BeforeClass
	public static void setUp() throws Exception
	{
		SbOptions.createNewInstance(_temp.newFolder("sbhome"));
		_rs = SbDeploymentManager.getDeployObject("sample", "DeployLET").getDeployData();
	}

	@Test
	public void runsDefaultBshAndGroovyActionsOnDeployLETData() throws Exception
	{
		int rows = _rs.getTotalRowCount();
		SbRecordSetRow row = _rs.getRow(0);
		SbDeployHandler handler = new SbDeployHandler("data");

		SbDeployAction action = SbDeployActionFactory.create("http://127.0.0.1/show?t=$$TABLE_NAME$$");
		assertTrue(action instanceof SbDeployActionDefault);
		assertTrue(action.processAction(_rs, row, handler));
		assertEquals("http://127.0.0.1/show?t=" + row.getString("TABLE_NAME"), action.getResults());
		// A default action made straight from a URL has "Action failed" as its message.
		assertEquals("Action failed", action.getMessage());

		action = SbDeployActionFactory.create("DeployLETAction.bsh confirm delete");
		assertTrue(action instanceof SbDeployActionBshScript);
		assertTrue(action.processAction(_rs, row, handler));
		// The script's result joins its name, the data's row count and its trailing words "confirm
		// delete"; for scripts the message equals the result.
		assertEquals("DeployLETAction.bsh: " + rows + " rows confirm delete", action.getResults());
		assertEquals(action.getResults(), action.getMessage());

		// the action held in a form field's default value
		SbFormDef formDef = new SbFormDef("<SbFormDef><fields><field name='Check' default='DeployLETAction.groovy check'/></fields></SbFormDef>");
		// The action text is taken from the default value of the named field.
		action = SbDeployActionFactory.create(formDef, "Check");
		assertTrue(action instanceof SbDeployActionGroovyScript);
		assertTrue(action.processAction(_rs, row, handler));
		assertEquals("DeployLETAction.groovy: " + rows + " rows check", action.getResults());
		assertEquals(action.getResults(), action.getMessage());
	}

	@Test
	public void choosesPredefinedActionAndRefusesUnknownOrFailingOnes() throws Exception
	{
		// a name of SbDeployValidations stands for its expression, with its message
		SbRecordSet rsNamed = DataSourceManager.getInstance().getDatabase().getRecordSet("SbDeployValidations");
		SbRecordSetRow named = new SbRecordSetRow(rsNamed);
		named.setColumnValue("pattern", "showTable");
		// $$table_schema$$ is filled although written in lower case, while $$nothing$$ names no
		// column and stays as written.
		named.setColumnValue("expression", "http://127.0.0.1/show?s=$$table_schema$$&t=$$TABLE_NAME$$&x=$$nothing$$");
		named.setColumnValue("message", "Could not show the table");
		rsNamed.addRow(named);
		SbDeployAction action = SbDeployActionFactory.create("showTable");
		assertTrue(action instanceof SbDeployActionDefault);
		assertEquals("Could not show the table", action.getMessage());
		// With a null row and handler, the tokens are filled from row 0, as the expected URL
		// shows.
		action.processAction(_rs, null, null);
		SbRecordSetRow row = _rs.getRow(0);
		assertEquals("http://127.0.0.1/show?s=" + row.getString("TABLE_SCHEMA") + "&t=" + row.getString("TABLE_NAME") + "&x=$$nothing$$", action.getResults());

		try {
			// The .class suffix maps to no action type.
			SbDeployActionFactory.create("Something.class");
			fail("unknown action type");
		} catch (SbException e) {
			assertTrue(e.getAllMessages().toString(), e.getAllMessages().toString().contains("Unknown action type: Something.class"));
		}
		try {
			// Creating and running a missing script fails, with the script's name in the messages.
			SbDeployActionFactory.create("Missing.bsh").processAction(_rs, null, null);
			fail("no such script");
		} catch (SbException e) {
			assertTrue(e.getAllMessages().toString(), e.getAllMessages().toString().contains("Missing.bsh"));
		}
	}
}
