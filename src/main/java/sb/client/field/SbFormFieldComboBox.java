package sb.client.field;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import sb.client.SbComboBoxDataModel;
import sb.client.SbDataModel;
import sb.client.SbDataModelAdapter;
import sb.client.SbFrame;
import sb.client.SbPanel;
import sb.client.data.SbRecordSetRow;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbMessage;

/**
 * Combo box with optional display items for value items.
 */
public class SbFormFieldComboBox extends JComboBox implements SbFormField, KeyListener {

	String sName;
	int iRow;
	int iIndex;
	int x, y, w, h;

	// ====== database data
	SbDataModel _model;

	boolean bIgnoreEvents = false;
	SbComboBoxDataModel _dataModel;
	boolean bHasChanged;
	SbFormFieldProperties _properties;

	public SbFormFieldComboBox() {

		// Gives getProperties a non-null value from the start, so the focus and row listeners can
		// read the bound name.
		setProperties(new SbFormFieldProperties());

		addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED is handled; a selection change also sends DESELECTED for the old
				// item, which would otherwise notify listeners twice.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					if (!ignoreEvents() && !bIgnoreEvents) {
						fireFieldValueChanged();
					}
				}
			}
		});

		// sets column value when focus leaves
		FocusListener focusListener =
			new FocusAdapter() {
				public void focusLost(FocusEvent e) {

					String sField = getProperties().getBoundName();

					try {
						// flushChanges goes through setFieldValue, so the editor text becomes the
						// selection and bHasChanged is cleared before the column is written under
						// the bound name.
						if (_model != null) {

							// Flush changes into data model
							flushChanges();

							// get the entered value
							int junk = 1;
							Object o = getFieldValueObject();

							// Tell Table that the data has changed.
							_model.getRecordSetRow().setColumnValue(sField, o);
						}
					} catch (SbException se) {
						SbMessage.println(se, "Error setting column value");
					}

				}
			};
		// In an editable combo the editor component holds focus, not the combo, so focus loss is
		// watched on the editor.
		getEditor().getEditorComponent().addFocusListener(focusListener);

	}

	public SbFormFieldComboBox(String sNameIn, String sValues) {

		this(); // call base constructor.
		_dataModel = new SbComboBoxDataModel(sValues);
		_dataModel.getElements();
		setModel(_dataModel);
		sName = sNameIn;
		bIgnoreEvents = false;
	}

	public SbFormFieldComboBox(SbFormFieldProperties props) {
		this("", props.getDefaultValue());

		setProperties(props);

		sName = props.getName();
		iIndex = props.getIndex();
		iRow = props.getRow();
		bIgnoreEvents = true;

		String sTooltip = props.getToolTipText();
		if (sTooltip != null && !sTooltip.equals("")) {
			setToolTipText(sTooltip);
		}
		bIgnoreEvents = false;

		setSize(props.getWidth(), props.getHeight());
	}

	public void setProperties(SbFormFieldProperties props) {
		_properties = props;

		String sDefault = props.getDefaultValue();
		if (sDefault != null && sDefault.length() > 0) {
			_dataModel = new SbComboBoxDataModel(sDefault);
			setModel(_dataModel);
		}

		String sTooltip = props.getToolTipText();
		if (sTooltip != null && !sTooltip.equals("")) {
			setToolTipText(sTooltip);
		}

		// This only switches editing on; a read-only properties object leaves the current editable
		// state alone.
		if (!props.isReadOnly()) {
			setEditable(true);
		}

		setSize(props.getWidth(), props.getHeight());
	} // setProperties

	public void setModel(ComboBoxModel tm) {
		super.setModel(tm);
		// Only SbComboBoxDataModel gets the custom renderer; any other model keeps the current
		// renderer.
		if (tm instanceof SbComboBoxDataModel) {
			setRenderer(new SbFormFieldComboBoxRenderer((SbComboBoxDataModel) tm));
		}
	}

	/** set _model. Update itself when _model posts row changed events */
	public void setSbDataModel(SbDataModel model) {

		_model = model;
		// Each call adds another listener and none is removed. The model must be non-null. Row
		// changes come back in through setFieldValue, so they do not mark the field changed.
		_model.addDataModelListener(new SbDataModelAdapter() {
			public void recordsetRowChanged(SbRecordSetRow row) {
				try {
					setFieldValue(row.getString(getProperties().getBoundName()));
				} catch (SbException e) {
					SbMessage.println(e, "Error setting value");
				}
			}
		});
	}

	/** get _model */
	public SbDataModel getSbDataModel() {
		return _model;
	}

	/** get iRow */
	public int getRow() {
		return iRow;
	}

	public void setRow(int iRowIn) {
		iRow = iRowIn;
	}

	public SbFormFieldProperties getProperties() {
		return _properties;
	}

	/** return whether the value has changed */
	public boolean hasChanged() {
		return bHasChanged;
	}

	/**
	 * Set the tool tip on the editor component if it is a JComponent,
	 * otherwise on the combo box itself
	 */
	public void _setToolTipText(String sText) {

		Component comp = getEditor().getEditorComponent();
		if (comp instanceof JComponent) {
			((JComponent) comp).setToolTipText(sText);
		} else {
			super.setToolTipText(sText);
		}
	}

	/** reshape to original data specs */
	public void reshape() {
		reshape(_properties.getX(), _properties.getY(), _properties.getWidth(), _properties.getHeight());
	}

	/**
	 * Return field value as an Object
	 */
	public Object getFieldValueObject() {
		return getFieldValue();
	} //getFieldValueObject
	
	/**
	 * Return field value as an String
	 */
	public String getFieldValue() {
		int junk = 1;


		String sVal = "";
		int iSel = getSelectedIndex();
		// An editable box returns the typed text, which may match no list item. Otherwise this is
		// the selected item cast to String, or null when nothing is selected.
		if (isEditable())
			sVal = ((JTextField) getEditor().getEditorComponent()).getText();
		else
			sVal = (String) getSelectedItem();

		return sVal;
	} //getFieldValue

	/**
	 * Return index
	 */
	public int getIndex() {
		return iIndex;
	}

	/**
	 * Return name of data bound to this field
	 */
	public String getBoundName() {
		return _properties.getBoundName();
	} // getBoundName

	/**
	 * 
	 * @return properties's name
	 */
	public String getName() {
		// Falls back to the component name until properties are set.
		return (_properties!= null) ? _properties.getName() : super.getName();
	}

	/**
	 * Get the _ignoreEvents flag
	 * @return true iff events are being ignored
	 */
	public boolean ignoreEvents() {
		return bIgnoreEvents;
	}

	/**
	 * set field value
	 */
	public void setFieldValue(String sVal) {

		// Suppresses the item listener while the value is pushed in, so a programmatic update
		// never calls fireFieldValueChanged. The flag is cleared again at the end.
		bIgnoreEvents = true;
		boolean bIsEditable = isEditable();
		// A non-editable JComboBox ignores setSelectedItem for a value not in its list, so the box
		// is made editable for the call and then put back as it was.
		if (!bIsEditable)
			setEditable(true);
		setSelectedItem(sVal);
		try {
			if (_model != null) {
				_model.getRecordSetRow().setColumnValue(getName(), sVal);
			}
		} catch (SbException ex) {
			SbLogger.postMessage(ex);
		}
		if (!bIsEditable)
			setEditable(false);
		bIgnoreEvents = false;
		// A value set from code counts as unchanged, so hasChanged reports only user edits made
		// since the last set or flush.
		bHasChanged = false;
	} //setFieldValue

	/**
	 * Casts as an Component 
	 * (used after casting as a SbFormFieldComboBox)
	 * @return this Component
	 */
	public Component getComponent() {
		return this;
	} // getComponent

	public void keyPressed(KeyEvent ke) {
	}
	
	public void keyReleased(java.awt.event.KeyEvent ke) { 
		try {
			// Escape does not mark the field as changed.
			if (ke.getKeyCode() != KeyEvent.VK_ESCAPE)
				handleSbEvent();
		} catch (Exception e) {
			SbMessage.println(e, "Exception while handling key event: " + e.getMessage());
		}
	}
	
	public void keyTyped(java.awt.event.KeyEvent ke) {
	}

	/**
	 * set database column value according to field value
	 */
	public void flushChanges() throws SbException {
	
		if (getEditor() == null) {
			return;	
		}
		String sVal = (String) getEditor().getItem();
		setFieldValue(sVal);
	} // flushChanges

	/**
	 * Mark the field as changed
	 */
	public void handleSbEvent() {
		bHasChanged = true;
	} // handleSbEvent

	public static void main(String[] args) {
		try {
			SbFrame hf = new SbFrame("Test");
			Container c = hf.getContentPane();
			SbPanel sp = new SbPanel(false);
			SbFormFieldComboBox combo = new SbFormFieldComboBox("", "Value1;Value2");
			combo.setToolTipText("Test");
			sp.add(combo);
			c.add(BorderLayout.CENTER, sp);
			hf.setVisible(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	} // main

	public String getType() {
		return this.getClass().getName();
	} // getType

	public String getToolTip() {
		return getToolTipText();
	} // getToolTip

	/**
	 * Get the default for this field
	 * @return the default value of the field properties
	 */
	public String getDefault() {
		return _properties.getDefaultValue();
	} // getDefault

	List _listFieldListeners = new ArrayList();
	Object _data;
	/**
	 * Add a listener for updating field by popup window, or what ever
	 * @param listener target of value changes
	 */
	public void addSbFieldListener(SbFormFieldListener listener) {
		// A listener is registered once; duplicates are ignored and listeners are called in the
		// order they were added.
		if (!_listFieldListeners.contains(listener)) {
			_listFieldListeners.add(listener);
		}
	} // addSbFieldListener
	
	public void fireFieldValueChanged() {
		for (int i = 0; i < _listFieldListeners.size(); i++) {
			((SbFormFieldListener)_listFieldListeners.get(i)).valueChanged(this);
		}
		bHasChanged = true;
	}

	/** 
	 * Add data for field related source. Nice for optional data about this field to be associated
	 * with the field
	 * @param data data associated with displayed value
	 */
	public void setData(Object data) {
		_data = data;
	}
	/** 
	 * Get data for field related source. Nice for optional data about this field to be associated
	 * with the field
	 * @return data associated with displayed value
	 */
	public Object getData() {
		return _data;
	}

} // SbFormFieldComboBox
