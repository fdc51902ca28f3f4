/*
 * Fills a Swing form from a record set row, using a map from row field names to form components.
 * setValues first clears the panel. It then writes each mapped field's string value into the
 * mapped text field, text area or combo box. Any other component type stops the fill and shows a
 * message box, and the fields already written keep their values.
 */
package sb.client.data;

import java.awt.Component;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import sb.util.SbException;
import sb.util.SbMessage;

public class SbRecordSetRowPanelFieldMap
{
	/**
	 * Keys must be String field names and values Components; a wrong type fails a cast and ends in
	 * the message box.
	 */
	Map _mapFields; // Maps row fields to form field
	JPanel _panel;
	
	public SbRecordSetRowPanelFieldMap(JPanel panel, Map fieldMap)
	{
		_panel = panel;
		_mapFields = fieldMap;
	}
	
	public void setValues(SbRecordSetRow rowValues)
	{
		try
		{
			// Start by clearing out all previous bad data
			clearAllFields();
			
			// Fields are visited in the Map's own order, which decides which fields are filled
			// before an unsupported component is hit.
			Iterator iter = _mapFields.keySet().iterator();
			while(iter.hasNext())
			{
				String sRowField = (String)iter.next();
				Component compOnForm = (Component)_mapFields.get(sRowField);
				if (compOnForm instanceof JTextField)
				{
					((JTextField) compOnForm).setText(rowValues.getString(sRowField));
				}
				else if (compOnForm instanceof JTextArea)
				{
					((JTextArea) compOnForm).setText(rowValues.getString(sRowField));
				}
				else if(compOnForm instanceof JComboBox)
				{
					((JComboBox) compOnForm).setSelectedItem(rowValues.getString(sRowField));
				}
				else
				{
					throw new SbException("SbRecordSetRowPanelFieldMap: Unsupport field type"); 
				}
			}
		}
		catch (Exception e)
		{
			SbMessage.showMessageBox(e, "Error setting values on panel"); 
		}
		
		
	}
	
	public void clearAllFields()
	{
		// Only the panel's direct children are cleared, and only text fields and combo boxes; text
		// areas and nested components keep their old content.
		Component[] comps = _panel.getComponents();
		for(int iComp = 0; iComp < comps.length; iComp++)
		{
			Component comp = comps[iComp];
			if (comp instanceof JTextField)
			{
				((JTextField)comp).setText("");
			}
			else if(comp instanceof JComboBox)
			{
				((JComboBox)comp).setSelectedIndex(-1);
			}
		}
	}
	
}
