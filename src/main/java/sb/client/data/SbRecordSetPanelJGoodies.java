/*
 * Builds an edit form for the model's record set with a JGoodies FormLayout, giving each column a
 * right-aligned label and a field made by SbFormFieldFactory, all inside a scroll pane. Each field
 * is registered in _hmFields under its column name and bound to the model. A focus listener tracks
 * the current field. Pressing F4 anywhere in the panel opens one shared text dialog showing that
 * field's value, and the dialog's action writes its text back into the field.
 */
package sb.client.data;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import sb.client.SbDataModel;
import sb.client.field.SbFormField;
import sb.client.field.SbFormFieldFactory;
import sb.client.field.SbFormFieldProperties;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbTextDisplayDialog;
import sb.util.SbUtilities;

/** Look in SbFormFieldFactory to find out the configuration properties that the JGoodies Form
* can use<BR>
*/
public class SbRecordSetPanelJGoodies extends SbRecordSetDefaultPanel
{
	/**
	 * Set only by the focus listener and read by the F4 action and the dialog callback, so it
	 * stays null until an SbFormField gains focus.
	 */
	SbFormField 			_currentField;
	SbTextDisplayDialog		_fieldValuePopup;

	public SbRecordSetPanelJGoodies(String title, SbDataModel model)
	{
		super(title, model);
	}
	protected void buildForm(SbDataModel model)
	{
		try
		{
			SbRecordSet rs = model.getRecordSet();
			SbStringList sblCols = rs.getColumnNames();
	
			//build form rows
			sblCols.setHead();
			int colCount = sblCols.getCount();
			String rowsDef = "p,8dlu";
	
			while (colCount-- > 0)
			{
				// This yields one row pair for the header plus one pair per column. With 3 columns
				// the loop adds 3 pairs to the initial one, giving 8 rows: the separator at row 1
				// and fields at rows 3, 5 and 7.
				rowsDef += ",p,8dlu"; 
			}
	
			FormLayout layout = new FormLayout(
				"right:pref, 3dlu, l:100dlu:g",
				rowsDef); // 3 columns
	
			//		 create the builder
			DefaultFormBuilder builder = new DefaultFormBuilder(layout);
			builder.setDefaultDialogBorder();
			this.setPreferredSize(new Dimension(600,400));
	
			CellConstraints cc = new CellConstraints();
			builder.addSeparator(model.getRecordSet().getID(), cc.xywh(1,1,3,1));
	
			// Row 1 holds the separator and row 2 is its gap, so fields start at row 3 and step by
			// 2 past each gap row.
			int rows = 3;
			SbRecordSetColumn col;
			sblCols.setHead();
	
			while(sblCols.isMore())
			{
				col = rs.getColumn(sblCols.getNext());
				builder.addLabel(
					col.getName(),
					cc.xy(1,rows));
				SbFormFieldProperties props = new SbFormFieldProperties(col);
				int width = props.getWidth();
				
				// Columns wider than 100 are forced to a TextArea before the factory creates the
				// field.
				if (width > 100)
				{
					props.setType("TextArea");
				}
				SbFormField sbField = SbFormFieldFactory.createSbFormField(props);
				sbField.getComponent().addFocusListener(new FocusAdapter()
				{
					public void focusGained(FocusEvent e)
					{
						// Focus on a component that is not itself an SbFormField leaves the
						// previous current field in place.
						if (e.getComponent() instanceof SbFormField)
						{
							_currentField = (SbFormField)e.getComponent();
						}
					}
				});

				sbField.setSbDataModel(model);
				builder.add(
					sbField.getComponent(),
					cc.xy(3,rows));
	
				rows += 2;
				_hmFields.put(col.getName(), sbField);
			}
	
			_panelHolder = builder.getPanel();
			// Discards any earlier contents so that the single-cell grid makes the scroll pane
			// fill the panel.
			removeAll();
			setLayout(new GridLayout(1,1));
			add(new JScrollPane(_panelHolder));
			
			KeyStroke stroke;
			stroke = KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0);
			
			ActionListener al = new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					try
					{
						if (_currentField != null)
						{
							// The dialog is created and centered only on the first press, and its
							// text is refreshed on every press.
							if (_fieldValuePopup == null)
							{
								_fieldValuePopup = getPopupDialog();
								SbUtilities.centerWindow(_fieldValuePopup);
							}
							_fieldValuePopup.setDialogText(_currentField.getFieldValue());
							_fieldValuePopup.setVisible(true);
						}
					}
					catch (Exception se)
					{
						SbMessage.showMessageBox(se, "Error while executing SQL");
					}
				}
			};
			// This fires F4 while focus is on any component inside this panel.
			this.registerKeyboardAction(al, stroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}
		catch (SbException se)
		{
			SbMessage.showMessageBox(se, "Error building form");
		}
	}
	/**
	 * Lazily creates the dialog. Its action sets the current field's value to the toString of the
	 * event source.
	 */
	private SbTextDisplayDialog getPopupDialog()
	{
		if (_fieldValuePopup == null)
		{
			_fieldValuePopup = new SbTextDisplayDialog(new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
						String text = ae.getSource().toString();
						_currentField.setFieldValue(text);
					}
				});
		}

		return _fieldValuePopup;
	}
}
