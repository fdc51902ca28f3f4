/*
 * Checks three editors of DataSource.xml in a new SbHome: the user manager, the group manager and
 * the e-mail schedule editor. Each test presses the editor's buttons and edits its grid or lists
 * through package-visible fields, then reads the saved file back with saved. Dialogs the editors
 * open, an input box and a yes/no question, are answered by DialogAnswer. The button that opens
 * them is clicked on the event thread, so the answer lands inside the modal loop. All three tests
 * share one home, so each sees what was saved before it.
 */
package sb.deploy;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetDatabaseSAX;
import sb.datasource.DataSourceManager;
import sb.util.SbOptions;

/**
 * The user manager, the group manager and the e-mail schedule editor add, change, delete
 * and save their rows of SbHome's DataSource.xml, driven through their buttons and grids.
 */
public class SbDeployEditorsTest
{
	@ClassRule
	public static TemporaryFolder _temp = new TemporaryFolder();

	static File _home;

	@BeforeClass
	public static void setUp() throws Exception
	{
		_home = _temp.newFolder("sbhome");
		SbOptions.createNewInstance(_home);
	}

	/**
	 * Reads the named record set from DataSource.xml on disk, so it shows only what an editor has
	 * written.
	 */
	static SbRecordSet saved(String name) throws Exception
	{
		return new SbRecordSetDatabaseSAX(new File(_home, "datasource/DataSource.xml")).getRecordSet(name);
	}

	@Test
	public void userManagerAddsChangesDeletesAndSavesUsers() throws Exception
	{
		SbDeployUserManager manager = new SbDeployUserManager((JFrame) null);
		// The new home holds one user, named "user".
		assertEquals("user", manager._tableUsers.getValueAt(0, 0));
		manager._btnAdd.doClick();
		manager._btnAdd.doClick();
		// Two adds after the shipped user make three rows; the third, left empty, is then selected
		// and deleted.
		assertEquals(3, manager._tableUsers.getRowCount());
		manager._tableUsers.setValueAt("ann", 1, 0);
		manager._tableUsers.setValueAt("secret", 1, 1);
		manager._tableUsers.setValueAt("users", 1, 2);
		manager._tableUsers.setValueAt("changed", 0, 1);
		manager._tableUsers.setRowSelectionInterval(2, 2);
		manager._btnDel.doClick();
		assertEquals(2, manager._tableUsers.getRowCount());
		manager._btnOK.doClick();

		SbRecordSet users = saved("Users");
		assertEquals(2, users.getTotalRowCount());
		assertEquals("changed", users.getRow("name", "user").getString("password"));
		assertEquals("users", users.getRow("name", "ann").getString("group"));
		// Logging in as the new user must not throw, which shows the saved user is picked up.
		SbDeploymentManager.getInstance("ann", "secret");
	}

	@Test(timeout = 60000)
	public void groupManagerAddsGroupsAndRemovesTheirDeployLETs() throws Exception
	{
		SbDeployGroupManager manager = new SbDeployGroupManager((JFrame) null);
		assertEquals("users", manager._listGroups.getModel().getElementAt(0));
		// The answer thread starts before the click, waits for the "Input Box" dialog, types
		// "sales" and presses Ok.
		DialogAnswer.answer("Input Box", "sales", "Ok");
		// invokeAndWait returns only after the dialog has closed, so the new group is selected by
		// then.
		SwingUtilities.invokeAndWait(manager._btnAddGroup::doClick);
		assertEquals("sales", manager._listGroups.getSelectedValue());
		assertEquals("DeployLET@sample", manager._listDeploylets.getModel().getElementAt(0));
		manager._listGroups.setSelectedValue("users", false);
		manager._listDeploylets.setSelectedIndex(0);
		// Removing the only DeployLET of "users" leaves that group no row, so Groups saves just
		// the row of "sales".
		manager._btnDelDep.doClick();
		manager._btnOK.doClick();

		SbRecordSet groups = saved("Groups");
		assertEquals(1, groups.getTotalRowCount());
		assertEquals("DeployLET@sample", groups.getRow("group", "sales").getString("deploylet"));

		manager = new SbDeployGroupManager((JFrame) null);
		manager._listGroups.setSelectedValue("sales", false);
		// Answering "Yes" confirms deleting "sales", after which no group is left.
		DialogAnswer.answer("Question", null, "Yes");
		SwingUtilities.invokeAndWait(manager._btnDelGroup::doClick);
		assertEquals(0, manager._listGroups.getModel().getSize());
		manager._btnOK.doClick();
		assertEquals(0, saved("Groups").getTotalRowCount());
	}

	@Test(timeout = 60000)
	public void emailScheduleEditorAddsChangesDeletesAndSavesSchedules() throws Exception
	{
		SbDeployLetEmailManager editor = SbDeployLetEmailManager.getInstance();
		// the shown editor is driven on the event thread, where its focus and mouse events cannot
		// fall into a click's press
		SwingUtilities.invokeAndWait(() -> {
			editor.setVisible(true);
			editor._btnAdd.doClick();
			editor._btnAdd.doClick();
			// The first column takes "DeployLET@sample", which is saved split into the DataSource
			// and DeployLET columns, as the checks below show.
			editor._table.setValueAt("DeployLET@sample", 0, 0);
			editor._table.setValueAt("ann@mail.example;bob@mail.example", 0, 1);
			editor._table.setValueAt("Tables", 0, 2);
			editor._table.setValueAt("0 7 * * * *", 0, 3);
			editor._table.setValueAt("DeployLET@sample", 1, 0);
			// The second row, with only its DeployLET set, is deleted, so one schedule is saved.
			editor._table.setRowSelectionInterval(1, 1);
			editor._btnDelete.doClick();
			editor._btnSave.doClick();
		});

		SbRecordSet schedules = saved("SbEmailDeployment");
		assertEquals(1, schedules.getTotalRowCount());
		assertEquals("sample", schedules.getRow(0).getString("DataSource"));
		assertEquals("DeployLET", schedules.getRow(0).getString("DeployLET"));
		assertEquals("ann@mail.example;bob@mail.example", schedules.getRow(0).getString("MailToAddresses"));
		assertEquals("0 7 * * * *", schedules.getRow(0).getString("When"));

		// reopened, it shows the saved schedule; a changed subject is saved again
		SwingUtilities.invokeAndWait(() -> editor.setVisible(true));
		assertEquals("DeployLET@sample", editor._table.getValueAt(0, 0));
		SwingUtilities.invokeAndWait(() -> {
			editor._table.setValueAt("Daily tables", 0, 2);
			editor._btnSave.doClick();
		});
		// Column 2 of the grid is saved as Subject.
		assertEquals("Daily tables", saved("SbEmailDeployment").getRow(0).getString("Subject"));
		SwingUtilities.invokeAndWait(() -> editor.setVisible(false));
	}
}
