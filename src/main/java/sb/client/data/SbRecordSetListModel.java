/*
 * Adapts an SbRecordSet to a Swing list model that shows one column's value for each row.
 * setSource swaps the record set and display column together, and getSize and getElementAt then
 * read straight through to that record set. doTest builds a three-row record set and installs it,
 * and main wires a JList on this model into a tester frame.
 */
package sb.client.data;

import java.awt.Component;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import sb.client.SbTesterFrameGeneric;
import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbMessage;
import sb.util.SbTestImpl;

public class SbRecordSetListModel extends AbstractListModel implements SbTestImpl
{
	SbRecordSet _rsSource;
	int _iDisplayCol;
	
	public void setSource(SbRecordSet rs, int iDisplayColNumber)
	{
		_rsSource = rs;
		_iDisplayCol = iDisplayColNumber;
		// Raised after both fields change, so attached lists query getSize and getElementAt again
		// against the new source.
		fireContentsChanged(this, -1, -1);
	}
	public int getSize()
	{
		if (_rsSource == null) return 0;

		return _rsSource.getTotalRowCount();
	}
	public SbRecordSet getSource()
	{
		return _rsSource;
	}
	public Object getElementAt(int i)
	{
		// With no source, this returns an empty string, which matches the size of 0.
		if (_rsSource == null) return "";
		try
		{
			Object o = _rsSource.getColumnValue(i, _iDisplayCol);
			return o;
		}
		catch (SbException se)
		{
			// A failed read shows a message box and yields an empty string, so the list can still
			// render the row.
			SbMessage.showMessageBox(se, "Could not get column value");
			return "";
		}
	}

	public void doTest(Object out, String sFromGUI) throws SbException
	{
		String sXML = "<SbRecordSet><meta><column name='RecordSet'/><column name='LastAccess'/></meta><data/></SbRecordSet>";

		SbRecordSetByRow rs = new SbRecordSetByRow(sXML);
		SbRecordSetRow row = new SbRecordSetRow(rs);
		row.setColumnValue("RecordSet", "Test");
		rs.addRow(row);

		row =new SbRecordSetRow(rs);
		row.setColumnValue("RecordSet", "Test");
		rs.addRow(row);

		row =new SbRecordSetRow(rs);
		row.setColumnValue("RecordSet", "Test");
		rs.addRow(row);

		SbMessage.println(rs.toString());

		SbFile file = new SbFile("/xml/SbQueryDef.xml");
		// This only exercises parsing of the file's contents and discards the result, and a parse
		// SbException leaves doTest before setSource runs.
		new SbRecordSetByRow(file.getFileContents().toString("\n"));
		
		this.setSource(rs, 0);
	}

	public static void main(String[] as)
	{
		JList list = new JList();
		SbRecordSetListModel model = new SbRecordSetListModel();
		list.setModel(model);

		Component comp = new JScrollPane(list);

		SbTesterFrameGeneric tester = new SbTesterFrameGeneric();
		tester.doTest(model);
		tester.setUserComponent(comp);
	}
}
