/*
 * Drives the record-set viewer, its refresh dialog and the record-set cache manager on the Swing
 * event thread, then checks what their components show. The viewer tests start with openViewer,
 * which makes a fresh SbOptions home in a temporary folder and skips the test when the tool-bar
 * resource is missing. They then press tool-bar buttons with click, read the form with shown and
 * wait for dialogs by title with showing. For Find's input box, answer starts a background thread
 * before the click; it waits for the box, types the text and presses OK. Every component lookup
 * walks the container tree depth first and reads the viewer's package-level fields.
 */
package sb.client.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.client.SbGrid;
import sb.client.field.SbFormField;
import sb.client.tableview.TableViewAdapter;
import sb.util.SbMessageInputBox;
import sb.util.SbOptions;
import sb.util.SbTestDriver;

/**
 * The record-set viewer, the cache manager and the refresh dialog under Xvfb.
 */
public class SbRecordSetViewerTest
{
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * Columns have no type. Oslo appears twice, so city alone does not pick out a row.
	 */
	static final String PEOPLE = "<SbRecordSet id='people'><meta><column name='name'/><column name='city'/></meta><data>"
		+ "<row><name>Ann</name><city>Oslo</city></row><row><name>Bob</name><city>Rome</city></row>"
		+ "<row><name>Cid</name><city>Oslo</city></row></data></SbRecordSet>";

	/**
	 * Both fields are set by openViewer; the main test replaces _viewer with the one main opened.
	 */
	SbRecordSet _rs;
	SbRecordSetViewer _viewer;

	void openViewer() throws Exception
	{
		// the viewer cannot start without its tool bar
		Assume.assumeTrue("needs sb/resources/menu/results_toolbar.xml", getClass().getResource("/sb/resources/menu/results_toolbar.xml") != null);
		SbOptions.createNewInstance(_tmp.newFolder("sbhome"));
		_rs = new SbRecordSetByRow(PEOPLE);
		// invokeAndWait means the viewer is built and shown before any assertion reads it.
		SwingUtilities.invokeAndWait(() -> {
			_viewer = new SbRecordSetViewer("people", _rs);
			_viewer.showFrame();
		});
	}

	/**
	 * Reads what the form shows for a column, by finding the form field whose component name
	 * equals the column name.
	 */
	String shown(String field)
	{
		return ((SbFormField)find(_viewer._panelForm.getComponent(), SbFormField.class, field)).getFieldValue();
	}

	/**
	 * Returns the first match in depth-first order. A null name accepts any component of the
	 * class.
	 */
	static Component find(Component comp, Class cls, String name)
	{
		if (cls.isInstance(comp) && (name == null || name.equals(comp.getName())))
			return comp;
		if (comp instanceof Container)
			for (Component c : ((Container)comp).getComponents())
				if (find(c, cls, name) != null)
					return find(c, cls, name);
		return null;
	}

	/**
	 * Buttons are found by action command, not by label. The click runs on the event thread, and
	 * the call returns only after its handling has finished.
	 */
	void click(String command) throws Exception
	{
		AbstractButton btn = button(_viewer._toolbar, command);
		assertTrue("no tool-bar button " + command, btn != null);
		SwingUtilities.invokeAndWait(() -> btn.doClick());
	}

	@Test
	public void viewerShowsTheRecordSetAsFormAndGridAndItsRefreshDialogOpens() throws Exception
	{
		openViewer();
		// The two tabs are the form and the grid.
		assertEquals(2, _viewer._tabPanel.getTabCount());
		assertTrue(_viewer._panelForm instanceof SbRecordSetPanelJGoodies);
		JTable grid = (JTable)find(_viewer, JTable.class, null);
		assertEquals(3, grid.getRowCount());
		assertEquals("Ann", shown("name"));
		// The label counts rows from 1.
		assertEquals("Row 1 of 3", _viewer._labRowCount.getText());
		// Selecting a grid row moves the form to that row.
		SwingUtilities.invokeAndWait(() -> grid.setRowSelectionInterval(2, 2));
		assertEquals("Cid", shown("name"));
		assertEquals("Row 3 of 3", _viewer._labRowCount.getText());

		RefreshDialog refresh = new RefreshDialog(_viewer);
		// invokeLater leaves the test thread free while the dialog opens, and showing then waits
		// for it.
		SwingUtilities.invokeLater(() -> refresh.setVisible(true));
		showing("Refresh Record Set");
		// The refresh combo offers five choices.
		assertEquals(5, refresh._refreshCombo.getItemCount());
		// Stop leaves no refresher in the shared static list.
		SwingUtilities.invokeAndWait(() -> refresh._btnStop.doClick());
		assertTrue(RefreshDialog.__refreshers.isEmpty());
		SwingUtilities.invokeAndWait(() -> refresh.dispose());
	}

	@Test
	public void toolBarMovesFindsAddsAndDeletes() throws Exception
	{
		openViewer();
		click("Next");
		assertEquals("Bob", shown("name"));
		click("Previous");
		assertEquals("Ann", shown("name"));
		// The answering thread starts before the click, so it is already watching when the input
		// box appears.
		answer("Cid");
		click("Find");
		assertEquals("Cid", shown("name"));
		// New appends an empty row and shows it, making four rows.
		click("New");
		assertEquals(4, _rs.getTotalRowCount());
		assertEquals("Row 4 of 4", _viewer._labRowCount.getText());
		assertEquals("", shown("name"));
		// Delete removes the row on show, which is the new empty one.
		click("Delete");
		assertEquals(3, _rs.getTotalRowCount());
		// in a grid sorted by name, descending, the selected row is the one deleted
		SbGrid grid = (SbGrid)find(_viewer, SbGrid.class, null);
		SwingUtilities.invokeAndWait(() -> {
			((TableViewAdapter)grid.getModel()).sortByColumn(0);
			((TableViewAdapter)grid.getModel()).sortByColumn(0);
			grid.setSelectedRow(0);
		});
		assertEquals("Cid", shown("name"));
		click("Delete");
		// Cid was at view row 0 but stored at row 2. The delete found it through the sort, and Ann
		// and Bob remain in stored order.
		assertEquals("Ann Bob", _rs.getRow(0).getString("name") + " " + _rs.getRow(1).getString("name"));
		assertEquals(2, grid.getRowCount());
		// the deleted first row gives way to the next; Find and New show their rows in the sorted grid
		assertEquals("Bob", shown("name"));
		answer("Ann");
		click("Find");
		assertEquals("Ann", shown("name"));
		// The row label counts in view order, and Ann comes second when descending.
		assertEquals("Row 2 of 2", _viewer._labRowCount.getText());
		// After one more sort on the name column, the new empty row is shown as the first of
		// three.
		SwingUtilities.invokeAndWait(() -> ((TableViewAdapter)grid.getModel()).sortByColumn(0));
		click("New");
		assertEquals("", shown("name"));
		assertEquals("Row 1 of 3", _viewer._labRowCount.getText());
	}

	@Test
	public void mainOpensTheViewerOverARecordSetFileAndEnterKeepsAGridEdit() throws Exception
	{
		openViewer();
		File file = _tmp.newFile("people.xml");
		Files.writeString(file.toPath(), PEOPLE);
		// main, given a record-set file, opens its own frame, which is then found by its title.
		SwingUtilities.invokeAndWait(() -> SbRecordSetViewer.main(new String[] { file.getPath() }));
		Window frame = SbTestDriver.window("SbTesterFrameGeneric: " + SbRecordSetViewer.class);
		_viewer = (SbRecordSetViewer)find(frame, SbRecordSetViewer.class, null);
		JTable grid = (JTable)find(_viewer, JTable.class, null);
		assertEquals("Cid", grid.getValueAt(2, 0));
		// The cell editor is started, filled and focused on the event thread. The loop waits up to
		// five seconds for focus before Enter is sent.
		SwingUtilities.invokeAndWait(() -> grid.editCellAt(0, 0));
		JTextField field = (JTextField)grid.getEditorComponent();
		SwingUtilities.invokeAndWait(() -> {
			field.setText("Ada");
			field.requestFocus();
		});
		for (int i = 0; i < 50 && !field.isFocusOwner(); i++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
		// Enter ends the edit and writes Ada into row 0 of the viewer's record set.
		assertEquals(false, grid.isEditing());
		assertEquals("Ada", _viewer.getSbDataModel().getRecordSet().getRow(0).getString("name"));
		// Hiding the frame keeps it out of later window searches.
		frame.setVisible(false);
	}

	@Test
	public void cacheManagerListsAndClearsRecordSets() throws Exception
	{
		_rs = new SbRecordSetByRow(PEOPLE);
		SbRecordSetCacheManager manager = SbRecordSetCacheManager.getInstance();
		// The set is stored under People, but it is listed and looked up as people.
		manager.putRecordSet("People", _rs);
		SwingUtilities.invokeAndWait(() -> manager.showManager());
		Window dialog = showing("Cached Recordsets");
		JTable grid = (JTable)find(dialog, JTable.class, null);
		assertEquals(1, grid.getRowCount());
		assertEquals("people", grid.getValueAt(0, 0));
		// The second column shows loaded rows of total rows.
		assertEquals("3 of 3", grid.getValueAt(0, 1));
		SwingUtilities.invokeAndWait(() -> button(dialog, "Clear All").doClick());
		// Clear All empties the cache, and the open dialog's grid follows.
		assertEquals(null, manager.getRecordSet("people"));
		assertEquals(0, ((JTable)find(dialog, JTable.class, null)).getRowCount());
	}

	static Window showing(String title) throws Exception
	{
		// Polls every 100 ms for about ten seconds for a showing dialog with the exact title, then
		// fails with AssertionError.
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof java.awt.Dialog && title.equals(((java.awt.Dialog)w).getTitle()))
					return w;
		throw new AssertionError("no window " + title);
	}

	/**
	 * Matches on action command, depth first, like click.
	 */
	static AbstractButton button(Component comp, String text)
	{
		if (comp instanceof AbstractButton && text.equals(((AbstractButton)comp).getActionCommand()))
			return (AbstractButton)comp;
		if (comp instanceof Container)
			for (Component c : ((Container)comp).getComponents())
				if (button(c, text) != null)
					return button(c, text);
		return null;
	}

	/** Answers the next input box with the given text. */
	static void answer(final String text)
	{
		// Polls up to 100 times at 100 ms; if no input box appears, the thread ends without
		// answering.
		new Thread(() -> {
			for (int i = 0; i < 100; i++)
			{
				for (Window w : Window.getWindows())
					if (w instanceof SbMessageInputBox && w.isShowing())
					{
						// The text goes into the editable combo box's editor and OK is pressed,
						// both on the event thread; the thread stops after the first box.
						SwingUtilities.invokeLater(() -> {
							((JComboBox)find(w, JComboBox.class, null)).getEditor().setItem(text);
							button(w, "OK").doClick();
						});
						return;
					}
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
				}
			}
		}).start();
	}
}
