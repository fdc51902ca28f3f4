/*
 * Builds a scrollable Swing form from an SbFormDef. SbFormFieldFactory turns each field property
 * into an SbFormField, and JGoodies FormLayout lays each one out as a label and its component.
 * Each field is stored in _hmFields under its lowercased bound name. setFieldValues fills the
 * fields from a record-set row by matching column names against that map, and getFieldValues reads
 * back only the changed fields under the same keys. A focus listener remembers the current field
 * so that F4 can show its value in a shared text dialog, whose action writes text back into that
 * field.
 */
package sb.client.field;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import sb.client.SbTesterFrameGeneric;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetViewable;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbMessage;
import sb.util.SbTestImpl;
import sb.util.SbTextDisplayDialog;
import sb.util.SbUtilities;

public class SbFormDefPanelJGoodies extends JPanel implements SbRecordSetViewable {
    SbFormField _currentField;
    SbFormDef   _formDef;
	SbTextDisplayDialog _fieldValuePopup;
	/**
	 * Keys are lowercased bound names, so a later field with the same bound name replaces the
	 * earlier one.
	 */
	protected Map _hmFields = new HashMap();
	protected JPanel _panelHolder;
	SbRecordSetRow _formRow;

    public SbFormDefPanelJGoodies(SbFormDef formDef) {
    	_formDef = formDef;
    	buildForm();
    }

    /**
     * Leaves _formDef null and builds nothing, so a subclass must set _formDef before it calls
     * buildForm.
     */
    protected SbFormDefPanelJGoodies() {
    }
    
    protected void buildForm() {
	    try {
		    SbFormFieldProperties[] fields = _formDef.getFields();
	    	
		    int colCount = fields.length;
		    
            // One pref row plus an 8dlu gap for the title, then one pair per field: with 3 fields
            // this gives 8 rows, and the fields sit on rows 3, 5 and 7.
            String rowsDef = "p,8dlu";
            for (int i = 0; i < fields.length; i++) {
            	rowsDef += ",p,8dlu";
            }
		    
		    FormLayout layout = new FormLayout(
		            "right:pref, 3dlu, l:100dlu:g", rowsDef);
			// This panel is discarded when it is replaced by builder.getPanel() below.
			_panelHolder = new JPanel(layout);
			DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		    builder.setDefaultDialogBorder();
		    setPreferredSize(new Dimension(600, 400));
		    
		    CellConstraints cc = new CellConstraints();		    
		    builder.addSeparator(_formDef.getTitle(), cc.xywh(1, 1, 3, 1));
		    
            int junk = 1;
            // Starts at 3 because row 1 holds the separator and row 2 is its gap; it advances only
            // for fields the factory created, so skipped fields leave unused rows at the end.
            int rows = 3;
		    for (int c = 0; c < fields.length; c++) {
                SbFormFieldProperties props = fields[c];
			    SbFormField sbField = SbFormFieldFactory.createSbFormField(props);
			    
			    if (sbField != null) {
			    	
                    sbField.addSbFieldListener( new SbFormFieldListener() {
                    	public void valueChanged(SbFormField field) {
                    		fieldValueChanged(field);
                    	}
                    });
                    
                    Component fc = sbField.getComponent(); 
                    // For text areas the field object itself, not getComponent(), receives the
                    // focus listener.
                    if (sbField instanceof SbFormFieldTextArea) {
                    	fc = (Component)sbField;
                    }

                    fc.addFocusListener(new FocusAdapter() {
                        public void focusGained(FocusEvent e) {
                            // The current field changes only when the focused component itself
                            // implements SbFormField; otherwise the previous one stays.
                            if (e.getComponent() instanceof SbFormField) {
                                _currentField =
                                    (SbFormField) e.getComponent();
                            }
                        }
                    });
                    
                    // Buttons get no label in column 1.
                    if (!(sbField instanceof SbFormFieldButton)) {
    			        builder.addLabel(fields[c].getName(), cc.xy(1, rows));
                    }
			        JComponent comp = (JComponent)sbField.getComponent();
			        builder.add(comp, cc.xy(3, rows));

                    rows += 2;
                    
            	    // Lowercasing the key makes the column lookup in setFieldValues
            	    // case-insensitive.
            	    _hmFields.put(fields[c].getBoundName().toLowerCase(), sbField);
		        }
            }
		    _panelHolder = builder.getPanel();
		    
		    // Clearing first lets a repeated buildForm replace the old scroll pane instead of
		    // adding a second one.
		    removeAll();
		    setLayout(new BorderLayout());
            add("Center", new JScrollPane(_panelHolder));
		    
            // F4 opens a dialog showing the value of the focused field
            KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0);
            ActionListener al =
                new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        try {
                            if (_currentField != null) {
                            	// The dialog is created and centred only once, then reused for
                            	// later F4 presses.
                            	if (_fieldValuePopup == null) {
                            		_fieldValuePopup = getPopupDialog();
                                    SbUtilities.centerWindow(_fieldValuePopup);
                            	}
                                    _fieldValuePopup.setDialogText(_currentField.getFieldValue());
                                    _fieldValuePopup.setVisible(true);
                            }
                        }
                        catch (Exception se) {
                            SbMessage.showMessageBox(se, "Error while executing SQL");
                        }
                    }
                };

            // With this condition, F4 fires while focus is on any component inside this panel.
            registerKeyboardAction(
                al,
                stroke,
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		} catch(Exception se) {
			// Any failure aborts the build at that point, so the panel may hold only part of the
			// form.
			SbMessage.showMessageBox(se, "Error building form");
		}
    }

    private SbTextDisplayDialog getPopupDialog() {
        if (_fieldValuePopup == null) {
        	_fieldValuePopup = new SbTextDisplayDialog(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        // The source's text is written into whichever field is current when the
                        // dialog fires, not necessarily the one it was opened for.
                        String text = ae.getSource().toString();
                        _currentField.setFieldValue(text);
                    }
                });
        }
        return _fieldValuePopup;
    }

	public void doTest(Object out, String sFromGUI) throws SbException {}

	/**
	 * Sets every registered field to the empty string.
	 */
	public void clearFields() {
		Iterator iter = _hmFields.keySet().iterator();
		while (iter.hasNext()) {
			SbFormField field = (SbFormField) _hmFields.get(iter.next());
			field.setFieldValue("");
		}
	}
	
	/**
	 * Called by each field's listener on every value change; empty here so subclasses can react.
	 */
	protected void fieldValueChanged(SbFormField field) {
		
	}
	
	public JPanel getPanelHolder() { return _panelHolder; }

	public void setFieldValues(SbRecordSetRow row) {
    	_formRow = row;
    	// Clearing first leaves fields with no matching column empty instead of holding the
    	// previous row's values.
    	clearFields();
		try {
			int t = row.getColumnCount();
			for (int i = 0; i < t; i++) {
				String name = row.getColumnName(i);
				SbFormField field = (SbFormField)_hmFields.get(name.toLowerCase());
				if (field != null) {
					try {
						// A failure on one field is logged and the loop continues; a failure
						// reading the row itself ends in a message box.
						field.setFieldValue(row.getString(name));
					} catch(Exception e) {
						SbLogger.postMessage(e);
					}
				}
			}
		} catch (Exception e) {
			SbMessage.showMessageBox(e);
		}
    }

	public Map getFieldValues() {
		Map map = new HashMap();
		SbFormField field;
		String n;
		Iterator iter = _hmFields.keySet().iterator();

		while(iter.hasNext())
		{
			n = (String)iter.next();
			field = (SbFormField)_hmFields.get(n);
			// Buttons and unchanged fields are skipped, so an empty map means no field was edited.
			if (field instanceof JButton) continue;
			if (!field.hasChanged()) continue;
			
			Object value = field.getFieldValueObject();
			map.put(n, value);
		}
		return map;
	}
	
	public void saveFieldValues() throws SbException {
	}

	public boolean isDirty() {
		return false;
	}

	public Component getComponent() {
		return null;
	}

	public SbFormDef getFormDef() throws SbException {
		return null;
	}
	
    /**
     * Test entry point: it reads the form-definition XML from the file path given in the tester
     * GUI and shows the resulting panel.
     */
    public static void main(String[] as) {
        try {
        	final SbTesterFrameGeneric tester = new SbTesterFrameGeneric();
            tester.doTest(new SbTestImpl() {
                public void doTest(Object o, String s) throws SbException {
                    String formdefXml = new SbFile(s).getFileContents().toString("\n");
                    SbFormDef formDef = new SbFormDef(formdefXml);
                    
                    tester.setUserComponent(
                    			new SbFormDefPanelJGoodies(formDef));
                }                
            });            

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
	
}
