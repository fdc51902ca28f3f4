/*
 * Tests form definitions end to end. XML is parsed into an SbFormDef, laid out in an
 * SbFormDefPanelJGoodies, bound to one record-set row, edited by a typed key and written back to
 * XML. Other tests build definitions from a plain container and from a record set's columns, run
 * the field factory over every listed type, and edit the sub-rows of a table field. Each test
 * first points SbOptions at a fresh temporary home. Every Swing step runs on the event thread
 * through invokeAndWait, so the assertions after it see finished work.
 */
package sb.client.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.client.SbGrid;
import sb.client.data.SbRecordSet;
import sb.client.data.SbDataModelRecordSetImpl;
import sb.client.data.SbRecordSetByRow;
import sb.util.SbException;
import sb.util.SbOptions;

/**
 * Form definitions, the field factory and the table field, through the real controls under Xvfb.
 */
public class SbFormDefTest
{
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * Seven fields, one for each type the panel must lay out. The combo's default lists its
	 * choices separated by ';', and the test later reads it back unchanged as "Oslo;Rome".
	 */
	static final String FORM = "<SbFormDef name='person' title='Person' layout='jgoodies' date_format='dd.MM.yyyy'><fields>"
		+ "<field name='Full name' bindname='NAME' type='TextField' tooltip='The name'/>"
		+ "<field name='Notes' bindname='NOTES' type='TextArea'/>"
		+ "<field name='Born' bindname='BORN' type='DateField'/>"
		+ "<field name='Salary' bindname='SALARY' type='MoneyField'/>"
		+ "<field name='Share' bindname='SHARE' type='PercentField'/>"
		+ "<field name='City' bindname='CITY' type='ComboBox' default='Oslo;Rome'/>"
		+ "<field name='Active' bindname='ACTIVE' type='CheckBox'/>"
		+ "</fields></SbFormDef>";

	/**
	 * Two rows whose columns match the form's bind names; only row 0 (Ann) is bound. The date
	 * field is expected to hand back "2001-05-6" as written, not reformatted to the form's
	 * dd.MM.yyyy.
	 */
	static final String PEOPLE = "<SbRecordSet id='people'><meta><column name='NAME'/><column name='NOTES'/><column name='BORN'/>"
		+ "<column name='SALARY'/><column name='SHARE'/><column name='CITY'/><column name='ACTIVE'/></meta><data>"
		+ "<row><NAME>Ann</NAME><NOTES>first</NOTES><BORN>2001-05-6</BORN><SALARY>1200.5</SALARY><SHARE>0.5</SHARE><CITY>Rome</CITY><ACTIVE>1</ACTIVE></row>"
		+ "<row><NAME>Bob</NAME><NOTES>second</NOTES><BORN>2002-07-8</BORN><SALARY>900</SALARY><SHARE>0.25</SHARE><CITY>Oslo</CITY><ACTIVE>0</ACTIVE></row>"
		+ "</data></SbRecordSet>";

	/**
	 * Set on the event thread inside invokeAndWait and read afterwards on the test thread; the
	 * assertions rely on invokeAndWait having returned.
	 */
	SbFormDefPanelJGoodies _panel;

	@Test
	public void formIsParsedShownBoundToARowEditedAndWrittenBack() throws Exception
	{
		// A fresh home under the temporary folder keeps options from earlier tests or the real
		// home out of this one.
		SbOptions.createNewInstance(_tmp.newFolder("sbhome"));
		final SbFormDef formDef = new SbFormDef(FORM);
		final SbRecordSet rs = new SbRecordSetByRow(PEOPLE);
		// Building, showing and filling the panel all happen on the event thread. SbException is
		// checked, so it is rethrown unchecked to get out of the lambda.
		SwingUtilities.invokeAndWait(() -> {
			_panel = new SbFormDefPanelJGoodies(formDef);
			JFrame frame = new JFrame("form");
			frame.getContentPane().add(_panel);
			frame.pack();
			frame.setVisible(true);
			try
			{
				_panel.setFieldValues(rs.getRow(0));
			}
			catch (SbException e)
			{
				throw new RuntimeException(e);
			}
		});
		// The panel's field map is keyed by the lowercased bind name (NAME becomes "name"), not by
		// the label, and it holds all seven fields.
		Map fields = _panel._hmFields;
		assertEquals(7, fields.size());
		SbFormFieldText name = (SbFormFieldText)fields.get("name");
		assertEquals("Ann", name.getFieldValue());
		assertEquals("first", ((SbFormField)fields.get("notes")).getFieldValue());
		assertEquals("Rome", ((SbFormField)fields.get("city")).getFieldValue());
		assertEquals("2001-05-6", ((SbFormField)fields.get("born")).getFieldValue());
		assertEquals("1200.5", ((SbFormField)fields.get("salary")).getFieldValue());

		// the user types into the name field: only that change is handed back, under its column
		SwingUtilities.invokeAndWait(() -> {
			// Caret 3 is the end of "Ann", so the typed 'e' gives "Anne". KEY_TYPED inserts the
			// character, and the KEY_RELEASED that follows completes the keystroke before the
			// panel is asked for its changes.
			name.setCaretPosition(3);
			name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'e'));
			name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_E, 'e'));
		});
		// Only the edited field comes back, keyed by its lowercased bind name, so the map has
		// exactly one entry.
		Map values = _panel.getFieldValues();
		assertEquals("Anne", values.get("name"));
		assertEquals(1, values.size());

		// toXML writes what was parsed
		SbFormDef again = new SbFormDef(formDef.toXML());
		// Parsing the output of toXML and writing it again gives the same XML. Title, date format,
		// size, bind name, label and tool tip all survive the round trip.
		assertEquals(formDef.toXML(), again.toXML());
		assertEquals("Person", again.getTitle());
		assertEquals("dd.MM.yyyy", again.getDateFormat());
		assertEquals(7, again.getSize());
		// The field is found here by the lowercase "name" and below by the uppercase "CITY", so
		// getFieldProperties does not depend on case.
		assertEquals("NAME", again.getFieldProperties("name").getBoundName());
		assertEquals("Full name", again.getField(0).getName());
		assertEquals("The name", again.getField(0).getToolTipText());
		// markup characters in a value are written so that it reads back
		again.setTitle("Tom & Jerry's \"<list>\"");
		assertEquals("Tom & Jerry's \"<list>\"", new SbFormDef(again.toXML()).getTitle());
		assertEquals("Oslo;Rome", again.getFieldProperties("CITY").getDefaultValue());
	}

	@Test
	public void formDefIsMadeFromARecordSetAndFromAContainer() throws Exception
	{
		SbOptions.createNewInstance(_tmp.newFolder("sbhome"));
		// The JLabel adds no field of its own; only the text field and the checkbox become fields,
		// and their types come back lowercase.
		SbFormFieldText text = new SbFormFieldText(props("TextField"));
		javax.swing.JPanel panel = new javax.swing.JPanel();
		panel.add(new javax.swing.JLabel("f"));
		panel.add(text);
		panel.add(new SbFormFieldCheckBox());
		SbFormDef fromPanel = SbFormDef.createSbFormFromContainer("panel", panel);
		assertEquals(2, fromPanel.getSize());
		assertEquals("f", fromPanel.getField(0).getName());
		assertEquals("textfield", fromPanel.getField(0).getType());
		assertEquals("checkbox", fromPanel.getField(1).getType());

		// the viewer builds the record set's form; it needs its tool bar
		Assume.assumeTrue(getClass().getResource("/sb/resources/menu/results_toolbar.xml") != null);
		SbRecordSet rs = new SbRecordSetByRow("<SbRecordSet id='t'><meta><column name='ID' type='4'/><column name='NAME' type='12' size='20'/>"
			+ "<column name='BORN' type='91'/><column name='MEMO' type='12' size='200'/></meta><data/></SbRecordSet>");
		// The generated definition is written with toXML and parsed again, so the check covers
		// what is written as well as what is built.
		SbFormDef fromRs = new SbFormDef(SbFormDef.createSbFormFromRecordSet(rs).toXML());
		// Expected label and field type for each column, in column order. NAME and MEMO share a
		// type code but differ in size, and only MEMO becomes a TextArea.
		String[][] fields = { { "ID", "Integer" }, { "NAME", "TextField" }, { "BORN", "DateField" }, { "MEMO", "TextArea" } };
		assertEquals(fields.length, fromRs.getSize());
		for (int i = 0; i < fields.length; i++)
		{
			assertEquals(fields[i][0], fromRs.getField(i).getName());
			assertEquals(fields[i][1], fromRs.getField(i).getType());
		}
	}

	@Test
	public void factoryBuildsEveryTypeTheFormDefListsAndMapsItsClassesBack() throws Exception
	{
		SbOptions.createNewInstance(_tmp.newFolder("sbhome"));
		// Expected class-name suffix for each entry of asValidFieldTypes, by position, so it must
		// match that array's order and length. Two entries share the ComboBox class.
		String[] classes = { "Text", "TextArea", "DatePopup", "Currency", "Double", "Percent", "ComboBox", "ComboBox", "ComboBoxPopup", "Image", "CheckBox" };
		for (int i = 0; i < SbFormDef.asValidFieldTypes.length; i++)
		{
			SbFormField field = SbFormFieldFactory.createSbFormField(props(SbFormDef.asValidFieldTypes[i]));
			assertEquals(SbFormDef.asValidFieldTypes[i], "sb.client.field.SbFormField" + classes[i], field.getClass().getName());
			// mapFormFieldType turns a class name back into a type name, and building from that
			// type must give the same class again.
			String type = SbFormFieldFactory.mapFormFieldType(field.getClass().getName());
			assertEquals(field.getClass(), SbFormFieldFactory.createSbFormField(props(type)).getClass());
		}
		// A class the factory has no type for maps to TEXTFIELD.
		assertEquals("TEXTFIELD", SbFormFieldFactory.mapFormFieldType("javax.swing.JTree"));
		// a class name is taken as it is; a plain component is wrapped
		assertTrue(SbFormFieldFactory.createSbFormField(props("javax.swing.JButton")).getComponent() instanceof javax.swing.JButton);
		// "JumpTo" gives null instead of throwing, unlike the unknown and null types checked at
		// the end.
		assertNull(SbFormFieldFactory.createSbFormField(props("JumpTo")));
		// a popup combo made with a name writes that column
		SbRecordSet rs = new SbRecordSetByRow("<SbRecordSet id='c'><meta><column name='CITY'/></meta><data><row><CITY>Oslo</CITY></row></data></SbRecordSet>");
		SbDataModelRecordSetImpl model = new SbDataModelRecordSetImpl(rs);
		model.setRecordSetRow(0);
		// This popup combo is built from a column name and a value rather than from properties.
		// Once it has a model positioned at row 0, setFieldValue writes through to that row of the
		// record set.
		SbFormFieldComboBoxPopup popup = new SbFormFieldComboBoxPopup("CITY", "Oslo");
		popup.setSbDataModel(model);
		popup.setFieldValue("Bergen");
		assertEquals("Bergen", rs.getRow(0).getString("CITY"));
		// Both an unknown type name and a null type must raise SbException. The empty catch is the
		// expected path, and fail reports a missing exception.
		for (String bad : new String[] { "NoSuchField", null })
		{
			try
			{
				SbFormFieldFactory.createSbFormField(props(bad));
				fail(bad);
			}
			catch (SbException e)
			{
			}
		}
	}

	/**
	 * Minimal properties with name "f" and the given type and nothing else, so each use shows what
	 * the factory does from the type alone.
	 */
	static SbFormFieldProperties props(String type)
	{
		SbFormFieldProperties props = new SbFormFieldProperties();
		props.setName("f");
		props.setType(type);
		return props;
	}

	@Test
	public void tableFieldEditsItsSubRows() throws Exception
	{
		SbOptions.createNewInstance(_tmp.newFolder("sbhome"));
		SbFormFieldProperties props = props("Table");
		// The default describes the table's sub-columns in the <Name=..|Type=..> syntax, one
		// bracket per column.
		props.setDefault("<Name=Item|Type=TextField><Name=Qty|Type=NumberField>");
		final SbFormFieldTable table = (SbFormFieldTable)SbFormFieldFactory.createSbFormField(props);
		final SbGrid grid = table.getSbGrid();
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame("table");
			frame.getContentPane().add(table);
			frame.pack();
			frame.setVisible(true);
			// Two rows of record-set XML, set on the event thread once the frame is shown.
			table.setFieldValue("<SbRecordSet><meta><column name='Item'/><column name='Qty'/></meta><data>"
				+ "<row><Item>a</Item><Qty>1</Qty></row><row><Item>b</Item><Qty>2</Qty></row></data></SbRecordSet>");
		});
		assertEquals(2, grid.getRowCount());
		SwingUtilities.invokeAndWait(() -> {
			// Row 0 ("a") is deleted with "-" and a blank row is added with "+", which brings the
			// count back to 2 with the new row at index 1. Its first cell is edited to "c", and
			// stopCellEditing commits the value before getFieldValue reads it.
			grid.setRowSelectionInterval(0, 0);
			button(table, "-").doClick();
			button(table, "+").doClick();
			grid.editCellAt(1, 0);
			((SbFormFieldText)grid.getEditorComponent()).setText("c");
			grid.getCellEditor().stopCellEditing();
		});
		assertEquals(2, grid.getRowCount());
		String xml = table.getFieldValue();
		// getFieldValue writes each value in CDATA: "c" must be present and the deleted "a" gone.
		assertTrue(xml, xml.contains("<Item><![CDATA[c]]></Item>"));
		assertTrue(xml, !xml.contains("<Item><![CDATA[a]]></Item>"));
	}

	/**
	 * Depth-first search through nested containers for a button whose text equals the given text
	 * exactly; returns null when none is found.
	 */
	static javax.swing.JButton button(java.awt.Container cont, String text)
	{
		for (java.awt.Component c : cont.getComponents())
		{
			if (c instanceof javax.swing.JButton && text.equals(((javax.swing.JButton)c).getText()))
				return (javax.swing.JButton)c;
			if (c instanceof java.awt.Container && button((java.awt.Container)c, text) != null)
				return button((java.awt.Container)c, text);
		}
		return null;
	}
}
