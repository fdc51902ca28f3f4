/*
 * Binds a password field to a column of an SbDataModel record set row. setFieldValue loads text
 * and records it as the original value, and a model listener calls it whenever the row changes. A
 * focus listener writes the text back to the row, and every key release notifies the registered
 * field listeners. ESC restores the original value. flushChanges calls validateData, which
 * substitutes the text into the configured validate query, sends it through SbIBOSBase and accepts
 * the value when the reply's second element is a positive number.
 */
package sb.client.field;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import sb.client.SbDataModel;
import sb.client.SbDataModelAdapter;
import sb.client.SbFrame;
import sb.client.data.SbRecordSetRow;
import sb.ibos.SbIBOSBase;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbPalette;
import sb.util.SbStringList;
import sb.util.SbUtilities;

/**
 * SbFormFieldPassword is a JPasswordField implementation with the
 * ability to set and retrieve custom properties.
 */
public class SbFormFieldPassword extends JPasswordField
        implements SbFormField, KeyListener {
    /**
     * Holds SbFormFieldListener objects without duplicates, since addSbFieldListener checks
     * contains. fireFieldValueChanged calls them in the order they were added.
     */
    List _listFieldListeners = new ArrayList();
    SbDataModel _model;
    /**
     * The last value given to setFieldValue, which may be null. It is the baseline for hasChanged,
     * for the ESC restore and for validateData's shortcut on unchanged text.
     */
    String sOrigValue = "";
    int iIndex;
    int iRow;
    boolean bHasChanged = false;
    String sValuePointer;
    /**
     * True only while setFieldValue is setting the text, so listeners reading ignoreEvents() can
     * skip changes made by code rather than by the user.
     */
    boolean bIgnoreEvents = false;
    /**
     * Keeps the editability the caller asked for, because setFieldValue switches the underlying
     * component's editable flag on and off through super.setEditable.
     */
    boolean _bIsEditable = true;
    SbFormFieldProperties _properties;
    Object _data;

    public SbFormFieldPassword() {
        setBackground(SbPalette.getTextBackgroundColor());
        setForeground(SbPalette.getTextForegroundColor());
        addKeyListener(this);
        setupValidator();
        // setProperties also applies the default value through setFieldValue, so a new field
        // starts with the default properties' default text.
        setProperties(new SbFormFieldProperties());
        FocusListener focusListener = new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                JTextField jComp = (JTextField) e.getSource();
                String sField = getProperties().getBoundName();
                try {
                    // Before setSbDataModel is called there is no model, and losing focus stores
                    // nothing.
                    if (_model != null) {
                        _model.getRecordSetRow().setColumnValue(sField,
                                jComp.getText());
                    }
                } catch (SbException se) {
                    SbMessage.println(se, "Error setting column value");
                }
            }
        };
        addFocusListener(focusListener);
        addFieldListener();
    }

    private void addFieldListener() {
        this.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                fireFieldValueChanged();
            }
        });
    }

    public SbFormFieldPassword(SbFormFieldProperties props) {
        // The no-argument constructor has already installed default properties. These props
        // replace them, so the field ends up with props' default value.
        this();
        setProperties(props);
    }

    public void setSbDataModel(SbDataModel model) {
        _model = model;
        // Each call registers another adapter on the model, so calling this twice makes every row
        // change set the value twice.
        _model.addDataModelListener(new SbDataModelAdapter() {
            public void recordsetRowChanged(SbRecordSetRow row) {
                try {
                    // Loading a new row also resets the original value, so hasChanged turns false
                    // until the user edits again.
                    setFieldValue(row.getString(getProperties().getBoundName()));
                } catch (SbException e) {
                    SbMessage.println(e, "Error setting value");
                }
            }
        });
    }

    public SbDataModel getSbDataModel() {
        return _model;
    }

    public void setProperties(SbFormFieldProperties props) {
        // save the props for later retrieval
        _properties = props;

        // use the width as the display size
        if (_properties != null) {
            int iSize = _properties.getWidth();
            if (iSize > 0) {
                // The same width is later passed to reshape as a pixel width, while here it is
                // read as a number of text columns.
                setColumns(iSize);
            }
        }

        // set the tool tip
        String sTip = _properties.getToolTipText();
        if (sTip != null && sTip.length() > 0) {
            setToolTipText(sTip);
        }


        // set the field value
        setFieldValue(_properties.getDefaultValue());
    }

    public void setValidator(Object obj) {
    }

    public void setValueModel(Object obj) {
    }

    public void setValue(Object obj) {
        // The original value is not updated, so text set here makes hasChanged true whenever it
        // differs from the last setFieldValue value.
        setText((String) obj);
    }

    public Object getValue() {
        return getText();
    }

    public SbFormFieldProperties getProperties() {
        return _properties;
    }

    public boolean ignoreEvents() {
        return bIgnoreEvents;
    }

    public int getRow() {
        return iRow;
    }

    public void setRow(int iRowIn) {
        iRow = iRowIn;
    }

    public void reshape() {
        int x = _properties.getX();
        int y = _properties.getY();
        int w = _properties.getWidth();
        int h = _properties.getHeight();
        reshape(x, y, w, h);
    }

    public boolean hasChanged() {
        // A null original counts as empty. For example, an original of null with text "" gives
        // false, and an original of "abc" with text "abd" gives true.
        return bHasChanged || !getText().equals(sOrigValue == null ? "" : sOrigValue);
    }

    public void setEditable(boolean bOk) {
        _bIsEditable = bOk;
        super.setEditable(bOk);
    }

    public Object getFieldValueObject() {
        return super.getText();
    }

    public String getBoundName() {
        return _properties.getBoundName();
    }

    public String getName() {
        return _properties.getName();
    }

    public int getIndex() {
        return _properties.getIndex();
    }

    /**
     * Restores the original value when ESC is released.
     */
    public void keyReleased(KeyEvent ke) {
        try {
            if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
                // Restores the last value given to setFieldValue, and a null original becomes
                // empty text.
                setFieldValue(sOrigValue);
            }
        } catch (Exception e) {
            SbMessage.println(e, "Exception while handling key event: "
                    + e.getMessage());
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public Component getComponent() {
        return this;
    }

    public void flushChanges() throws SbException {
        // An invalid value shows the message and then throws, so the caller's flush stops and the
        // user's text stays in place for editing.
        if (!validateData()) {
            String sText = super.getText();
            String sMsg = "Value '" + sText + "' is not a valid '" + getName()
                    + "'.";
            sMsg += "\nYou can press ESC to clear changes or continue to edit value.";
            SbMessage.showMessageBox(sMsg);
            throw new SbException(sMsg);
        }

    }

    public boolean validateData() throws SbException {
        boolean bValid = false;
        String sValidate = _properties.getValidate();
        if (sValidate != null && sValidate.length() != 0) {
            String sText = getText();
            // Text that equals the original value is accepted without sending a query.
            if (sText.equals(sOrigValue)) {
                bValid = true;
            } else {
                try {
                    // Single quotes in the text are doubled before it replaces $$Data$$. For
                    // example, a template ending in c='$$Data$$' with text O'Neil becomes
                    // c='O''Neil'.
                    String sVal = SbUtilities.replaceSubString(sValidate,
                            "$$Data$$", SbUtilities.replaceSubString(sText, "'", "''"));

                    SbIBOSBase ibos = SbIBOSBase.getIBOS();
                    ibos.sendRequest("ExecuteQuery:" + sVal);

                    SbStringList sbl = ibos.getBuffer();

                    // The reply must have exactly two elements, and the second is read as an int.
                    // "3" passes, while "0", or any other element count, leaves the value invalid.
                    if (sbl.getCount() == 2) {
                        if (SbUtilities.getInt(sbl.getElementAt(1)) > 0) {
                            bValid = true;
                        }
                    }
                } catch (Exception e) {
                    // Any failure while querying shows a message box and counts the value as
                    // invalid.
                    bValid = false;
                    SbMessage.showMessageBox(e,
                            "There was an error validating data");
                }
            }
        } else {
            bValid = true;
        }
        return bValid;
    }

    public String getType() {
        return getClass().getName();
    }

    public String getToolTip() {
        return _properties.getToolTipText();
    }

    public String getDefault() {
        return _properties.getDefaultValue();
    }

    /**
     * Builds a test frame with a read-only SbFormFieldText at the top and a button at the bottom
     * that replaces that field's text when clicked.
     */
    public static void main(String[] as) {
        SbFrame sbf = new SbFrame("Test");
        Container cont = sbf.getContentPane();
        cont.setLayout(new BorderLayout());
        final SbFormFieldText sbft = new SbFormFieldText();
        sbft.setEditable(false);
        sbft.setFieldValue("This is a test Test");
        cont.add("North", sbft);

        JButton btn = new JButton();
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                sbft.setFieldValue("Test yow");
            }
        });
        cont.add("South", btn);
        sbf.setVisible(true);

    }

    public void fireFieldValueChanged() {
        // Passes this field to each listener, and the call is made on every key release, including
        // keys that change nothing.
        for (int i = 0; i < _listFieldListeners.size(); i++) {
            ((SbFormFieldListener) _listFieldListeners.get(i)).valueChanged(this);
        }
    }

    public void addSbFieldListener(SbFormFieldListener listener) {
        if (!_listFieldListeners.contains(listener)) {
            _listFieldListeners.add(listener);
        }
    }

    public void setData(Object data) {
        _data = data;
    }

    public Object getData() {
        return _data;
    }


    public void setFieldValue(String sVal) {
        // Calling super.setEditable directly leaves _bIsEditable alone, so the caller's read-only
        // setting is put back at the end.
        boolean bIsEditable = _bIsEditable;
        if (!bIsEditable) {
            super.setEditable(true);
        }

        // Clears the change flag and makes sVal the new baseline before any text is set.
        bHasChanged = false;
        bIgnoreEvents = true;
        try {
            sOrigValue = sVal;
            super.setEditable(true);
            // Null and empty input both produce empty text.
            if (sVal == null || sVal.length() == 0) {
                super.setText("");
            } else {
                super.setText(sVal);
            }
        } catch (Exception e) {
            SbMessage.println(e, "Exception setting field value: "
                    + e.getMessage());
        }
        bIgnoreEvents = false;
        if (!bIsEditable) {
            super.setEditable(false);
        }
    }

    public String getFieldValue() {
        return getText();
    }

    public void setupValidator() {
    }

}
