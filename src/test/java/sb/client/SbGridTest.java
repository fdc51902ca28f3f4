package sb.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetFromResultSet;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetTableModel;
import sb.client.field.SbFormFieldDateRenderer;
import sb.client.field.SbFormFieldDouble;
import sb.client.field.SbFormFieldPasswordRenderer;
import sb.client.field.SbFormFieldPercentRenderer;
import sb.client.field.SbFormFieldText;
import sb.client.tableview.TableViewAdapter;
import sb.util.SbFieldInfo;
import sb.util.SbOptions;

/**
 * J12: a grid over a record set with typed columns, through the real table under Xvfb.
 */
public class SbGridTest
{
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	static final String COLS = "<Name=Item|BindName=NAME|Type=TextField><Name=Qty|BindName=QTY|Type=NumberField>"
		+ "<Name=Price|BindName=PRICE|Type=MoneyField><Name=Share|BindName=SHARE|Type=PercentField>"
		+ "<Name=Born|BindName=BORN|Type=DateField><Name=Ok|BindName=OK|Type=CheckBox><Name=Pin|BindName=PIN|Type=PasswordField>";

	SbRecordSet _rs;
	SbGrid _grid;

	void showGrid() throws Exception
	{
		SbOptions.createNewInstance(_tmp.newFolder("sbhome"));
		Statement st = DriverManager.getConnection("jdbc:h2:mem:grid").createStatement();
		st.execute("CREATE TABLE ITEMS(NAME VARCHAR(20), QTY INT, PRICE DOUBLE, SHARE DOUBLE, BORN DATE, OK BOOLEAN, PIN VARCHAR(20))");
		st.execute("INSERT INTO ITEMS VALUES('Cid', 7, 2.5, 0.25, DATE '2003-02-01', TRUE, 'secret'),"
			+ "('Ann', 30, 10, 0.5, DATE '2001-05-06', FALSE, 'pw'), ('Bob', 12, 1, 1, DATE '2002-07-08', TRUE, 'x')");
		_rs = new SbRecordSetFromResultSet(st.executeQuery("SELECT * FROM ITEMS"), "items");
		SbRecordSetTableModel tm = new SbRecordSetTableModel(_rs, new SbFieldInfo(COLS), false);
		_grid = new SbGrid(tm);
		JFrame frame = new JFrame("grid");
		frame.getContentPane().add(new JScrollPane(_grid));
		frame.setSize(800, 300);
		frame.setVisible(true);
	}

	String cellText(int row, int col)
	{
		Component c = _grid.prepareRenderer(_grid.getCellRenderer(row, col), row, col);
		return (c instanceof JLabel) ? ((JLabel)c).getText() : String.valueOf(c);
	}

	void clickHeader(int col) throws Exception
	{
		JTableHeader header = _grid.getTableHeader();
		Rectangle r = header.getHeaderRect(col);
		Point p = new Point(r.x + 5, r.y + 5);
		header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, p.x, p.y, 1, false));
	}

	void key(int code) throws Exception
	{
		_grid.dispatchEvent(new KeyEvent(_grid, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, code, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	public void gridShowsTypedColumnsSortsEditsCopiesAndFollowsTheRecordSet() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				showGrid();
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		// renderers and editors by column type
		assertEquals(3, _grid.getRowCount());
		assertTrue(_grid.getColumn("Price").getCellRenderer() instanceof SbFormFieldMoneyRenderer);
		assertTrue(_grid.getColumn("Share").getCellRenderer() instanceof SbFormFieldPercentRenderer);
		assertTrue(_grid.getColumn("Born").getCellRenderer() instanceof SbFormFieldDateRenderer);
		assertTrue(_grid.getColumn("Ok").getCellRenderer() instanceof SbCheckBoxRenderer);
		assertTrue(_grid.getColumn("Pin").getCellRenderer() instanceof SbFormFieldPasswordRenderer);
		assertTrue(_grid.getSbEditor(1) instanceof SbFormFieldDouble);
		assertEquals("******", cellText(0, 6));
		assertEquals("25%", cellText(0, 3));
		System.out.println("money " + cellText(0, 2) + " date " + cellText(0, 4));

		SwingUtilities.invokeAndWait(() -> {
			try
			{
				clickHeader(0);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		assertEquals("Ann", _grid.getValueAt(0, 0));
		assertEquals("Cid", _grid.getValueAt(2, 0));
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				clickHeader(0);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		assertEquals("Cid", _grid.getValueAt(0, 0));

		// edit "Bob" (view row 1) -> "Bea"
		SwingUtilities.invokeAndWait(() -> {
			_grid.editCellAt(1, 0);
			((SbFormFieldText)_grid.getEditorComponent()).setText("Bea");
			_grid.getCellEditor().stopCellEditing();
		});
		assertEquals("Bea", _rs.getRow(2).getString("Name"));

		// copy and paste two rows
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				_grid.setRowSelectionInterval(0, 1);
				key(KeyEvent.VK_C);
				key(KeyEvent.VK_V);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		assertEquals(5, _rs.getTotalRowCount());
		assertEquals(5, _grid.getRowCount());

		_rs.addRow(new SbRecordSetRow(_rs));
		assertEquals(6, _grid.getRowCount());
		_rs.deleteRow(0);
		assertEquals(5, _grid.getRowCount());
	}
}
