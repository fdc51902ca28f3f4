/*
 * Drives SbGrid over record sets through real Swing tables: renderers and editors chosen from a
 * field description, sorting by header clicks, editing, copying and pasting rows, and following
 * rows added to or deleted from the record set. showGrid loads an in-memory H2 table into _rs and
 * shows a grid over it, so each test that calls it starts with Cid, Ann and Bob in that order.
 * Helpers read cell text through the renderer and send header clicks and Ctrl keys as synthetic
 * events; actions that change the grid run on the event thread through edt.
 */
package sb.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetByRow;
import sb.client.data.SbRecordSetFromResultSet;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetTableModel;
import sb.client.field.SbFormFieldComboBox;
import sb.client.field.SbFormFieldDateRenderer;
import sb.client.field.SbFormFieldDouble;
import sb.client.field.SbFormFieldPasswordRenderer;
import sb.client.field.SbFormFieldPercentRenderer;
import sb.client.field.SbFormFieldText;
import sb.util.SbFieldInfo;
import sb.util.SbOptions;

/**
 * A grid over a record set with typed columns, through the real table under Xvfb.
 */
public class SbGridTest
{
	/**
	 * A new folder per test; showGrid and the combo test point SbOptions at a fresh subfolder of
	 * it.
	 */
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * One entry per column, in table order; BindName ties a grid column to a record-set column and
	 * Type picks its renderer and editor, as the assertions below show.
	 */
	static final String COLS = "<Name=Item|BindName=NAME|Type=TextField><Name=Qty|BindName=QTY|Type=NumberField>"
		+ "<Name=Price|BindName=PRICE|Type=MoneyField><Name=Share|BindName=SHARE|Type=PercentField>"
		+ "<Name=Born|BindName=BORN|Type=DateField><Name=Ok|BindName=OK|Type=CheckBox><Name=Pin|BindName=PIN|Type=PasswordField>";

	/**
	 * Fields, so that lambdas run on the event thread can set them.
	 */
	SbRecordSet _rs;
	SbGrid _grid;

	/**
	 * A Runnable that may throw checked exceptions, so edt can hand them back to the test.
	 */
	interface Action
	{
		void run() throws Exception;
	}

	/** Runs the user's action on the event thread. */
	static void edt(Action action) throws Exception
	{
		// A one-element array lets the lambda store the exception; invokeAndWait runs the action
		// to the end before this method reads it.
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				action.run();
			}
			catch (Exception e)
			{
				failure[0] = e;
			}
		});
		// Rethrows on the test thread, so a failure inside the action fails the test with its own
		// exception.
		if (failure[0] != null)
			throw failure[0];
	}

	/** A grid over a query's record set, shown in a window. */
	void showGrid(boolean sortable) throws Exception
	{
		// Called again by the second showGrid in the sort test, each time with a new folder.
		SbOptions.createNewInstance(_tmp.newFolder());
		// An H2 URL with no database name opens a private in-memory database for this connection,
		// so a second showGrid creates its own ITEMS table without a clash.
		Statement st = DriverManager.getConnection("jdbc:h2:mem:").createStatement();
		st.execute("CREATE TABLE ITEMS(NAME VARCHAR(20), QTY INT, PRICE DOUBLE, SHARE DOUBLE, BORN DATE, OK BOOLEAN, PIN VARCHAR(20))");
		// Quantities 7, 30 and 12 put the rows in a different order by name than by quantity.
		st.execute("INSERT INTO ITEMS VALUES('Cid', 7, 2.5, 0.25, DATE '2003-02-01', TRUE, 'secret'),"
			+ "('Ann', 30, 10, 0.5, DATE '2001-05-06', FALSE, 'pw'), ('Bob', 12, 1, 1, DATE '2002-07-08', TRUE, 'x')");
		_rs = new SbRecordSetFromResultSet(st.executeQuery("SELECT * FROM ITEMS"), "items");
		edt(() -> {
			// The last argument decides whether header clicks sort.
			_grid = new SbGrid(new SbRecordSetTableModel(_rs, new SbFieldInfo(COLS), false), sortable);
			JFrame frame = new JFrame("grid");
			frame.getContentPane().add(new JScrollPane(_grid));
			frame.setSize(800, 300);
			frame.setVisible(true);
		});
	}

	String cellText(int row, int col)
	{
		// Gets the text as the table would paint it, after prepareRenderer; a renderer that is not
		// a JLabel fails the cast.
		Component c = _grid.prepareRenderer(_grid.getCellRenderer(row, col), row, col);
		return ((JLabel)c).getText();
	}

	void clickHeader(String column) throws Exception
	{
		edt(() -> {
			JTableHeader header = _grid.getTableHeader();
			// Clicks 5 pixels inside the header cell found by header name, such as "Item", not by
			// bind name.
			Rectangle r = header.getHeaderRect(_grid.getColumnModel().getColumnIndex(column));
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, false));
		});
	}

	void ctrl(int code)
	{
		// Sent to the grid itself so that its Ctrl+C and Ctrl+V handling reacts; callers run it
		// inside edt.
		_grid.dispatchEvent(new KeyEvent(_grid, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, code, KeyEvent.CHAR_UNDEFINED));
	}

	String names()
	{
		// Reads view column 0 in view row order, so the result shows the current sort; a null cell
		// appears as the word null.
		String s = "";
		for (int i = 0; i < _grid.getRowCount(); i++)
			s += _grid.getValueAt(i, 0) + " ";
		return s.trim();
	}

	@Test
	public void gridShowsTypedColumnsSortsEditsCopiesAndFollowsTheRecordSet() throws Exception
	{
		showGrid(true);
		// renderers and editors by column type
		assertEquals("Cid Ann Bob", names());
		assertTrue(_grid.getColumn("Price").getCellRenderer() instanceof SbFormFieldMoneyRenderer);
		assertTrue(_grid.getColumn("Share").getCellRenderer() instanceof SbFormFieldPercentRenderer);
		assertTrue(_grid.getColumn("Born").getCellRenderer() instanceof SbFormFieldDateRenderer);
		assertTrue(_grid.getColumn("Ok").getCellRenderer() instanceof SbCheckBoxRenderer);
		assertTrue(_grid.getColumn("Pin").getCellRenderer() instanceof SbFormFieldPasswordRenderer);
		// Column 1 is Qty, a NumberField.
		assertTrue(_grid.getSbEditor(1) instanceof SbFormFieldDouble);
		// Only the ending is checked, since what comes before 2.50 depends on the money format.
		assertTrue(cellText(0, 2), cellText(0, 2).endsWith("2.50"));
		// The share 0.25 shows as 25%.
		assertEquals("25%", cellText(0, 3));
		// The date 2003-02-01 is expected without zero padding on the day.
		assertEquals("2003-02-1", cellText(0, 4));
		// Six stars for the six characters of "secret".
		assertEquals("******", cellText(0, 6));

		// The first click sorts names ascending, the second reverses them.
		clickHeader("Item");
		assertEquals("Ann Bob Cid", names());
		clickHeader("Item");
		assertEquals("Cid Bob Ann", names());

		// the user edits Bob's name in the sorted grid
		edt(() -> {
			// In the order Cid, Bob, Ann, view row 1 is Bob, which is record 2, so the edit must
			// reach _rs row 2.
			_grid.editCellAt(1, 0);
			((SbFormFieldText)_grid.getEditorComponent()).setText("Bea");
			_grid.getCellEditor().stopCellEditing();
		});
		assertEquals("Bea", _rs.getRow(2).getString("NAME"));

		// Ctrl+C copies the selected rows, Ctrl+V adds them
		edt(() -> {
			// Copies and pastes Cid and Bea, giving five records; in the descending view each copy
			// sits next to its original.
			_grid.setRowSelectionInterval(0, 1);
			ctrl(KeyEvent.VK_C);
			ctrl(KeyEvent.VK_V);
		});
		assertEquals(5, _rs.getTotalRowCount());
		assertEquals("Cid Cid Bea Bea Ann", names());

		// A row added to the record set directly, not through the grid, still becomes grid row 6.
		_rs.addRow(new SbRecordSetRow(_rs));
		assertEquals(6, _grid.getRowCount());
		// The two deletes remove records 0 and 1, the original Cid and Ann, leaving Bea, both
		// copies and the empty row, which sorts last.
		_rs.deleteRow(0);
		_rs.deleteRow(0);
		assertEquals("Cid Bea Bea null", names());
	}

	@Test
	public void sortingFollowsTheColumnTypeAndViewRowsMapToRecords() throws Exception
	{
		showGrid(true);
		// Sorting 7, 12, 30 as numbers gives Cid, Bob, Ann; sorting them as text would put Cid
		// last.
		clickHeader("Qty");
		assertEquals("Cid Bob Ann", names());
		clickHeader("Qty");
		assertEquals("Ann Bob Cid", names());
		// After the second click Ann is view row 0 but record 1; view row 3 is past the three
		// rows, so getSbRowAt gives null.
		assertEquals(_rs.getRow(1), _grid.getSbRowAt(0));
		assertNull(_grid.getSbRowAt(3));
		// View row 2 is Cid, which is record 0.
		edt(() -> _grid.setSelectedRow(2));
		assertEquals(_rs.getRow(0), _grid.getSelectedSbRow());

		// a value set in the sorted view reaches its record; new records take their sorted place
		edt(() -> _grid.setValueAt("Zoe", 0, 0));
		assertEquals("Zoe", _rs.getRow(1).getString("NAME"));
		SbRecordSetRow row = new SbRecordSetRow(_rs);
		// Dan's quantity 20 falls between Zoe's 30 and Bob's 12 in the descending view, so a new
		// record takes its sorted place instead of going to the end.
		row.setColumnValue("NAME", "Dan");
		row.setColumnValue("QTY", new Integer(20));
		_rs.addRow(row);
		assertEquals("Zoe Dan Bob Cid", names());

		// a grid that is not sortable ignores header clicks
		showGrid(false);
		clickHeader("Qty");
		assertEquals("Cid Ann Bob", names());
	}

	@Test
	public void aValueChosenInAComboCellIsInTheRowWithoutAnotherClickAndTipsFollowTheBindName() throws Exception
	{
		SbOptions.createNewInstance(_tmp.newFolder());
		// The column's description, "the login", is what the header tool tip is expected to show.
		_rs = new SbRecordSetByRow("<SbRecordSet id='users'><meta><column name='name' type='12' size='20' description='the login'/></meta>"
			+ "<data><row><name>Ann</name></row></data></SbRecordSet>");
		edt(() -> {
			// The grid column "Full Name" is bound to the record-set column name; Default lists
			// the combo's choices, split at the semicolon.
			_grid = new SbGrid(new SbRecordSetTableModel(_rs, new SbFieldInfo("<Name=Full Name|BindName=name|Type=ComboBox|Default=Ann;Bob>"), false), false);
			JFrame frame = new JFrame("combo");
			frame.getContentPane().add(new JScrollPane(_grid));
			frame.setSize(300, 200);
			frame.setVisible(true);
		});
		// Asks the header renderer for column 0 directly, to read the tool tip it sets.
		JComponent header = (JComponent)_grid.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(_grid, "Full Name", false, false, -1, 0);
		assertEquals("the login", header.getToolTipText());

		// the user opens Ann's combo cell and picks Bob from its list
		edt(() -> {
			// Choosing an item is expected to end editing and write Bob to the record, with no
			// further click or stopCellEditing.
			_grid.editCellAt(0, 0);
			((SbFormFieldComboBox)_grid.getEditorComponent()).setSelectedItem("Bob");
		});
		assertFalse(_grid.isEditing());
		assertEquals("Bob", _rs.getRow(0).getString("name"));
	}
}
