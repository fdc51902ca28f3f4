/*
 * Checks several client controls through real Swing components: dragging a row between two grids
 * with a java.awt.Robot, the list box, the HTML frame, the image panel, the gradient panel and the
 * DOM tree model. Components are built or changed on the event thread through invokeAndWait, and
 * the test thread then reads their state. The drag test needs a screen, because the robot moves
 * the real mouse. Where loading or dropping finishes later, the test polls with short sleeps
 * before it asserts.
 */
package sb.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetByRow;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetTableModel;
import sb.client.dnd.SbDragAndDropImplDefault;
import sb.client.dnd.SelectedRows;
import sb.util.SbStringList;
import sb.xml.SbXMLDocumentFactory;

/**
 * The other controls, the tree nodes and drag and drop of rows under Xvfb.
 */
public class SbControlsTest
{
	/**
	 * Holds the HTML and image files written by the list box test; JUnit deletes it after each
	 * test.
	 */
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * One column and two rows, Ann at row 0 and Bob at row 1; the drag test selects row 1, so Bob
	 * is the row expected to arrive.
	 */
	static final String PEOPLE = "<SbRecordSet id='people'><meta><column name='name'/></meta><data>"
		+ "<row><name>Ann</name></row><row><name>Bob</name></row></data></SbRecordSet>";

	/** Drags the selected rows of one grid and adds them to the record set of the grid they are dropped on. */
	static class RowDrop extends SbDragAndDropImplDefault
	{
		/**
		 * The grid this handler drags from and drops onto; the test makes one RowDrop per grid.
		 */
		SbGrid _grid;

		RowDrop(SbGrid grid)
		{
			_grid = grid;
			// Registering here means that constructing a RowDrop is enough to turn on drag and
			// drop, which is why the test keeps no reference to it.
			grid.setEnableDragAndDrop(this);
		}

		public Component getComponent()
		{
			return _grid;
		}

		public DataFlavor[] getFlavors()
		{
			// Offers the SelectedRows flavors, the same kind of object that getTransferable
			// builds.
			return SelectedRows.flavors;
		}

		public Transferable getTransferable()
		{
			// Maps each selected view row to its record with getSbRowAt rather than taking the
			// view index as a record index.
			List rows = new ArrayList();
			for (int row : _grid.getSelectedRows())
				rows.add(_grid.getSbRowAt(row));
			return new SelectedRows(rows);
		}

		public boolean isDropOk(DropTargetDropEvent dtde, Object data)
		{
			try
			{
				// Adds a new row built for this record set from each dropped row, instead of the
				// dragged row object; any exception, such as data that is not a List, rejects the
				// drop.
				SbRecordSet rs = _grid.getSbModel().getRecordSet();
				for (Object row : (List)data)
					rs.addRow(new SbRecordSetRow(rs, (SbRecordSetRow)row));
				return true;
			}
			catch (Exception e)
			{
				// On a rejected drop no row arrives, and the test then fails on the row count.
				return false;
			}
		}
	}

	/**
	 * Fields, so that the lambda run on the event thread can set them and the robot code after it
	 * can read them.
	 */
	SbGrid _from, _to;

	@Test
	public void rowsAreDraggedFromOneGridToAnother() throws Exception
	{
		// Created empty before the grids are built, so the test can poll its row count after the
		// drop.
		SbRecordSet rsTo = new SbRecordSetByRow("<SbRecordSet><meta><column name='name'/></meta><data/></SbRecordSet>");
		// invokeAndWait returns only after the frame is visible and Bob's row is selected.
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				_from = new SbGrid(new SbRecordSetTableModel(new SbRecordSetByRow(PEOPLE), false), true);
				_to = new SbGrid(new SbRecordSetTableModel(rsTo, false), true);
			}
			catch (Exception e)
			{
				// The Runnable cannot throw checked exceptions, so they are wrapped; invokeAndWait
				// passes the failure on to the test.
				throw new RuntimeException(e);
			}
			new RowDrop(_from);
			new RowDrop(_to);
			JPanel panel = new JPanel(new java.awt.GridLayout(1, 2));
			panel.add(new JScrollPane(_from));
			panel.add(new JScrollPane(_to));
			JFrame frame = new JFrame("dnd");
			frame.getContentPane().add(panel);
			// The two grids sit side by side in a 600 by 300 window at the top left of the screen.
			frame.setBounds(0, 0, 600, 300);
			frame.setVisible(true);
			_from.setRowSelectionInterval(1, 1);
		});
		// A 30 ms delay after each robot event gives drag recognition time to see the motion;
		// waitForIdle lets the frame finish painting before screen positions are read.
		Robot robot = new Robot();
		robot.setAutoDelay(30);
		robot.waitForIdle();
		Point from = _from.getLocationOnScreen();
		Point to = _to.getLocationOnScreen();
		// Points 5 pixels below the top of row 1, so the press lands on the selected Bob row.
		int y = from.y + _from.getCellRect(1, 0, true).y + 5;
		robot.mouseMove(from.x + 20, y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Moves in 20 steps toward a point 60 pixels below the target grid's top instead of
		// jumping, so the motion counts as a drag; at step 10 the pointer is halfway on both axes.
		for (int i = 1; i <= 20; i++)
			robot.mouseMove(from.x + 20 + (to.x - from.x) * i / 20, y + (to.y + 60 - y) * i / 20);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		// The drop completes after the release, so the count is polled up to 50 times at 100 ms,
		// about five seconds.
		for (int i = 0; i < 50 && rsTo.getTotalRowCount() == 0; i++)
			Thread.sleep(100);
		assertEquals(1, rsTo.getTotalRowCount());
		assertEquals("Bob", rsTo.getRow(0).getString("name"));
		// The target grid's own row count shows that its model followed the record set change.
		assertEquals(1, _to.getRowCount());
	}

	/**
	 * Set by the list box listener on selection and read after the Select click.
	 */
	String _chosen;

	@Test
	public void listBoxHtmlImageAndPanelShowWhatTheyAreGiven() throws Exception
	{
		SbFrame frame = new SbFrame("controls");
		SbStringList items = new SbStringList();
		// Each item is "text|value"; the test expects the listener to receive the value part, "2"
		// for Banana.
		items.addElement("Cherry|3");
		items.addElement("apple|1");
		items.addElement("Banana|2");
		SbListBoxListener listener = box -> _chosen = box.getSelectedItem();
		SbListBox box = SbListBox.getListBox("Fruit", frame, listener, null, "fruit", items);
		// The test expects a second call with the same arguments to return the same box.
		assertSame(box, SbListBox.getListBox("Fruit", frame, listener, null, "fruit", items));
		SwingUtilities.invokeAndWait(() -> {
			box.setVisible(true);
			// Releasing the B key over the list is expected to move the selection to Banana before
			// Select is clicked.
			box.getJList().dispatchEvent(new KeyEvent(box.getJList(), KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_B, 'b'));
			box.getSelectButton().doClick();
		});
		assertEquals("2", _chosen);
		// Select also hides the box.
		assertFalse(box.isVisible());

		// Two linked pages in the temporary folder, so the frame can load them from file URLs.
		File page = _tmp.newFile("page.html");
		File next = _tmp.newFile("next.html");
		Files.write(page.toPath(), "<html><body><a href='next.html'>Hello page</a></body></html>".getBytes());
		Files.write(next.toPath(), "<html><body>Next page</body></html>".getBytes());
		SbHTMLFrame html = new SbHTMLFrame();
		// The assertion reads the pane text right after doTest, so the test expects this first
		// load to be complete when doTest returns.
		html.doTest(null, page.getPath());
		assertTrue(html.hhp.getText().contains("Hello page"));
		html.hhp.setPage(page.toURI().toURL());
		// the page loads in the background; a link followed before it is in may lose to it
		for (int i = 0; i < 50 && !page.toURI().toURL().equals(html.hhp.getPage()); i++)
			Thread.sleep(100);
		// Sends the link activation straight to the pane instead of clicking; the loop after it
		// waits for the next page's text to appear.
		html.hhp.hyperlinkUpdate(new HyperlinkEvent(html.hhp, HyperlinkEvent.EventType.ACTIVATED, next.toURI().toURL()));
		for (int i = 0; i < 50 && !html.hhp.getText().contains("Next page"); i++)
			Thread.sleep(100);
		// Following the link is also expected to change the pane's current page URL.
		assertEquals(next.toURI().toURL(), html.hhp.getPage());
		SwingUtilities.invokeAndWait(() -> {
			html.setVisible(true);
			html.btnClose.doClick();
		});
		assertFalse(html.isVisible());

		File image = _tmp.newFile("dot.png");
		// A 7 by 5 image; the icon width shows the panel loaded it from the URL string.
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", image);
		SbImagePanel imagePanel = new SbImagePanel();
		imagePanel.setImage(image.toURI().toURL().toString());
		assertEquals(7, imagePanel.getIcon().getIconWidth());

		SbPanel panel = new SbPanel();
		// Paints a 10 by 100 panel into an offscreen image, without showing it.
		panel.setGradient(SbPanel.BottomTop, Color.white, Color.gray);
		panel.setGradientOn(true);
		panel.setSize(10, 100);
		BufferedImage shot = new BufferedImage(10, 100, BufferedImage.TYPE_INT_RGB);
		panel.paint(shot.getGraphics());
		// Compares red at y 2 with red at y 97 in the middle column; the test expects the top to
		// be nearer white than the bottom.
		assertTrue(new Color(shot.getRGB(5, 2)).getRed() > new Color(shot.getRGB(5, 97)).getRed());
		frame.setVisible(false);
	}

	@Test
	public void xmlNodesMakeATreeUpToItsDepth() throws Exception
	{
		// Root a with attribute x, child b that holds c with text, and an empty second child d.
		Element root = SbXMLDocumentFactory.create("<a x='1'><b><c>text</c></b><d/></a>").getDocument().getDocumentElement();
		SbNodeDOM node = new SbNodeDOM(null, 0, root.getNodeName(), root);
		// With depth 2, counting a as depth 0, c sits at depth 2 and is reported as a leaf by the
		// model even though its node has a text child.
		SbDataTreeModel model = new SbDataTreeModel(node, 2);
		JTree tree = new JTree(model);
		// getRowCount grows as rows open, so this loop also reaches rows that appear during it.
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
		// Labels are the node name, a space and any attributes in brackets as "name = value"; c
		// appears before d, under b.
		assertEquals("a [x = 1], b , c , d ", tree.getPathForRow(0).getLastPathComponent() + ", " + tree.getPathForRow(1).getLastPathComponent()
			+ ", " + tree.getPathForRow(2).getLastPathComponent() + ", " + tree.getPathForRow(3).getLastPathComponent());
		SbNode c = (SbNode)model.getChild(model.getChild(node, 0), 0);
		assertTrue(model.isLeaf(c));
		// d is a's second child, at index 1.
		assertEquals(1, model.getIndexOfChild(node, model.getChild(node, 1)));
		assertEquals("#text text", c.getChildAt(0).toString());
		// The path from a through b to c has three elements.
		assertEquals(3, c.getPath().length);
	}
}
