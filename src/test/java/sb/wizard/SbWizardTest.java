/*
 * Runs two wizards in real dialogs against one home created once for the class, so both tests
 * share that home and its H2 database. Each test finds the showing wizard dialog with dialog() and
 * reads the current panel's title from its first showing JLabel. Buttons are pressed through
 * click(), which waits until the button is enabled and clicks with invokeAndWait, so the panel has
 * changed by the time it returns. The logger keeps its history so the first test can read what
 * Finish logged; the second test creates two linked tables, then runs LinkageWizard and checks the
 * data source file and the linkages.
 */
package sb.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import kiwi.ui.WizardView;

import sb.datasource.DataSourceManager;
import sb.datasource.DataSourceMetaDataImplJDBC;
import sb.logger.SbLogger;
import sb.logger.SbLoggerEvent;
import sb.sql.SQLTableLinkage;
import sb.sql.linkage_wizard.LinkageWizard;
import sb.util.SbOptions;

/**
 * SbWizard steps through its panels, a panel whose verifier says no holds Next back,
 * LinkageWizard finishes for two linked tables of the H2 source "sample". Buttons are pressed on the EDT.
 */
public class SbWizardTest
{
	@ClassRule
	public static TemporaryFolder _temp = new TemporaryFolder();

	static String _home;

	@BeforeClass
	public static void setUp() throws Exception
	{
		_home = SbOptions.createNewInstance(_temp.newFolder("sbhome")).getSbHome();
		// Without history, logged() would have nothing to read after Finish.
		SbLogger.getInstance().keepHistory(true);
	}

	@Test(timeout = 60000)
	public void wizardStepsBackAndForthAndAVerifierHoldsNextBack() throws Exception
	{
		SbWizard[] wizard = new SbWizard[1];
		// The wizard is built on the event thread; the one-element array carries it out of the
		// lambda, which can only capture effectively final locals.
		SwingUtilities.invokeAndWait(() -> wizard[0] = new SbWizard());
		JDialog dialog = dialog(null);
		WizardView view = (WizardView)find(dialog, WizardView.class);
		assertEquals("Verify email package", title(view));
		assertFalse(button(view, "< Back").isEnabled());
		click(view, "Next >");
		assertEquals("Send options", title(view));
		// On the second panel the row's sender address has been filled from the options.
		assertEquals(SbOptions.getInstance().getEmailFrom(), wizard[0]._row.getString("MailFromAddress"));
		click(view, "< Back");
		assertEquals("Verify email package", title(view));
		// no subject: the panel's verifier says no, Next stays on the panel
		JTextField subject = (JTextField)find(view, JTextField.class, 1);
		SwingUtilities.invokeAndWait(() -> subject.setText(""));
		// The button is pressed and waited for on the event thread, so the title check that
		// follows sees what the verifier decided.
		SwingUtilities.invokeAndWait(() -> button(view, "Next >").doClick());
		assertEquals("Verify email package", title(view));
		SwingUtilities.invokeAndWait(() -> subject.setText("Weekly"));
		click(view, "Next >");
		// Two more Next presses lead from the first panel to the last one, where Finish is
		// offered.
		click(view, "Next >");
		assertEquals("Send EMail", title(view));
		assertTrue(button(view, "Finish") != null);
		// The buffer is emptied so that "finish: " can only come from this press.
		SbLogger.clearLogBuffer();
		click(view, "Finish");
		assertTrue(logged().contains("finish: "));
		assertEquals("Weekly", wizard[0]._row.getString("SubjectLine"));
		SwingUtilities.invokeAndWait(() -> dialog.dispose());
	}

	@Test(timeout = 60000)
	public void linkageWizardFinishesForTwoLinkedTablesOfTheSource() throws Exception
	{
		// The tables are created straight through JDBC in the database the home's data/sample path
		// names; DEPT_ID's foreign key is what the linkage check reads later.
		try (Connection con = DriverManager.getConnection("jdbc:h2:" + _home + "/data/sample", "sa", "")) {
			con.createStatement().execute("create table DEPT(ID int primary key, NAME varchar(20))");
			con.createStatement().execute("create table EMP(ID int primary key, NAME varchar(20), DEPT_ID int references DEPT(ID))");
		}
		// Loading the metadata caches it; the isCached check makes the later check, that Finish
		// dropped the cache, meaningful.
		DataSourceManager.getInstance().getDataSource("sample").getMetaData();
		assertTrue(DataSourceMetaDataImplJDBC.isCached("sample"));

		// invokeLater returns at once, so the test thread can go on to find the dialog; a checked
		// exception cannot leave a Runnable, so it is wrapped.
		SwingUtilities.invokeLater(() -> {
			try {
				new LinkageWizard(null, "sample");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		JDialog dialog = dialog("Data Source Wizard: sample");
		WizardView view = (WizardView)find(dialog, WizardView.class);
		assertEquals("Link to which table", title(view));
		click(view, "Finish");
		assertFalse(dialog.isShowing());
		assertFalse(DataSourceMetaDataImplJDBC.isCached("sample"));
		String sXML = Files.readString(new File(_home, "datasource/DataSource.xml").toPath());
		// When the first and last positions are equal, the name occurs at most once, so finishing
		// did not add a second entry for the source.
		assertEquals(sXML.indexOf("<name><![CDATA[sample]]>"), sXML.lastIndexOf("<name><![CDATA[sample]]>"));
		SQLTableLinkage[] links = new DataSourceMetaDataImplJDBC(DataSourceManager.getInstance().getDataSource("sample")).getLinkages("EMP");
		// The linkage comes from the foreign key from EMP.DEPT_ID to DEPT.ID.
		assertEquals("[EMP.DEPT_ID = DEPT.ID]", java.util.Arrays.toString(links));
	}

	/**
	 * Joins the logged messages, one per line, for a contains check.
	 */
	static String logged()
	{
		String sLogged = "";
		for (Object event : SbLogger.getLogBuffer())
			sLogged += ((SbLoggerEvent)event).getMessage() + "\n";
		return sLogged;
	}

	/**
	 * The first showing JLabel of the view is taken as the panel title.
	 */
	static String title(WizardView view)
	{
		return ((JLabel)find(view, JLabel.class)).getText();
	}

	public static JDialog dialog(String sTitle) throws Exception
	{
		// Tries up to 100 times, sleeping 100 ms after each pass (about 10 seconds); a null title
		// accepts any dialog that holds a WizardView.
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && find(w, WizardView.class) != null && (sTitle == null || sTitle.equals(((JDialog)w).getTitle())))
					return (JDialog)w;
		throw new AssertionError("no wizard " + sTitle);
	}

	public static void click(Container root, String text) throws Exception
	{
		AbstractButton btn = button(root, text);
		// Waits up to 50 times 100 ms for the button to become enabled, and the assertion then
		// reports a button that never did.
		for (int i = 0; i < 50 && !btn.isEnabled(); i++)
			Thread.sleep(100);
		assertTrue(text + " enabled", btn.isEnabled());
		SwingUtilities.invokeAndWait(() -> btn.doClick());
	}

	/** The showing button with the text or action command, depth first. */
	public static AbstractButton button(Component comp, String text)
	{
		// Matches a showing button by its text or its action command; otherwise the search goes
		// through the children depth first.
		if (comp instanceof AbstractButton && comp.isShowing() && (text.equals(((AbstractButton)comp).getText()) || text.equals(((AbstractButton)comp).getActionCommand())))
			return (AbstractButton)comp;
		if (comp instanceof Container)
			for (Component c : ((Container)comp).getComponents())
				if (button(c, text) != null)
					return button(c, text);
		return null;
	}

	public static Component find(Component comp, Class cls)
	{
		return find(comp, cls, 0);
	}

	/** The n-th showing component of the class, depth first. */
	public static Component find(Component comp, Class cls, int n)
	{
		// Collects every match, then picks index n, or gives null when fewer than n+1 were found.
		java.util.List<Component> list = new java.util.ArrayList<Component>();
		collect(comp, cls, list);
		return list.size() > n ? list.get(n) : null;
	}

	static void collect(Component comp, Class cls, java.util.List<Component> list)
	{
		// The component itself is counted before its children, giving a depth-first order in which
		// n counts.
		if (cls.isInstance(comp) && comp.isShowing())
			list.add(comp);
		if (comp instanceof Container)
			for (Component c : ((Container)comp).getComponents())
				collect(c, cls, list);
	}
}
