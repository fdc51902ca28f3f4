/*
 * A spinner form field whose choices come from a ';'-separated list in its properties' default
 * value; for example, "value1;value2" gives two entries. A change listener marks the field changed
 * unless bIgnoreEvents is set, and it notifies the registered field listeners on every change.
 * setFieldValue selects a value from code, with the flag raised and the changed mark cleared. The
 * data model is only stored, not listened to, and flushChanges commits any pending text in the
 * spinner's editor.
 */
package sb.client.field;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import sb.client.SbDataModel;
import sb.client.SbTesterFrameGeneric;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbPalette;
import sb.util.SbStringList;
import sb.util.SbTestImpl;

public class SbFormFieldSpinner extends JSpinner implements SbFormField,
        KeyListener, SbTestImpl {
    String sName;
    int iRow;
    int iIndex;
    int x;
    int y;
    int w;
    int h;
    SbDataModel _model;
    boolean bIgnoreEvents = false;
    /**
     * The list model now installed; it is replaced whenever a non-empty default or an explicit
     * value list is given.
     */
    SpinnerModel _dataModel;
    /**
     * Set by user-driven changes in the change listener and cleared by setFieldValue.
     */
    boolean bHasChanged;
    SbFormFieldProperties _properties;

    public SbFormFieldSpinner() {
        // Empty properties have no default, so the spinner keeps JSpinner's default number model
        // until a value list is supplied.
        setProperties(new SbFormFieldProperties());

        final SbFormFieldSpinner thisField = this;

        addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Changes made while bIgnoreEvents is set do not count as edits, but listeners are
                // notified either way.
                if (!thisField.bIgnoreEvents) {
                    thisField.bHasChanged = true;
                }
                thisField.fireFieldValueChanged();
            }
        });

    }

    public void setProperties(SbFormFieldProperties props) {

        _properties = props;
        String sDefault = props.getDefaultValue();
        // An empty default keeps the current model, so properties without a default do not clear a
        // list set earlier.
        if (sDefault != null && sDefault.length() > 0) {
            _dataModel = new SbSpinnerModel(sDefault);
            setModel(_dataModel);
        }

        String sTooltip = props.getToolTipText();
        if (sTooltip != null && (!sTooltip.equals(""))) {
            setToolTipText(sTooltip);
        }
    }

    // spinner values come from a ';' separated list
    class SbSpinnerModel extends SpinnerListModel {
        /**
         * Each ';'-separated piece becomes one list entry, in order.
         */
        SbSpinnerModel(String sDefault) {
            SbStringList sbl = new SbStringList(sDefault, ";");
            List list = new ArrayList(sbl.getVector());
            setList(list);
        }

    }

    public void setSbDataModel(SbDataModel model) {
        _model = model;
    }

    public SbDataModel getSbDataModel() {
        return _model;
    }

    public SbFormFieldSpinner(String sNameIn, String sValues) {
        this();
        _dataModel = new SbSpinnerModel(sValues);
        setModel(_dataModel);
    }

    public SbFormFieldSpinner(SbFormFieldProperties props) {
        this("", props.getDefaultValue());
        setProperties(props);
        sName = props.getName();
        iIndex = props.getIndex();
        iRow = props.getRow();
        // The flag is raised while styling, so any change events fired here do not mark the field
        // changed.
        bIgnoreEvents = true;
        String sTooltip = props.getToolTipText();
        if (sTooltip != null && (!sTooltip.equals(""))) {
            setToolTipText(sTooltip);
        }
        setFont(new Font("SansSerif", Font.PLAIN, 12));
        setBackground(SbPalette.getTextBackgroundColor());
        setForeground(SbPalette.getTextForegroundColor());
        bIgnoreEvents = false;
    }

    public int getRow() {
        return iRow;
    }

    public void setRow(int iRowIn) {
        iRow = iRowIn;
    }

    public SbFormFieldProperties getProperties() {
        return _properties;
    }

    public boolean hasChanged() {
        return bHasChanged;
    }

    public void reshape() {
        reshape(_properties.getX(), _properties.getY(), _properties.getWidth(),
                _properties.getHeight());

    }

    public Object getFieldValueObject() {
        return getValue();
    }

    public String getFieldValue() {
        Object o = getValue();
        // With the list model, the value is one of the list's strings.
        return o.toString();
    }

    public int getIndex() {
        return iIndex;
    }

    public String getBoundName() {
        return _properties.getBoundName();
    }

    public String getName() {
        return _properties.getName();
    }

    public boolean ignoreEvents() {
        return bIgnoreEvents;
    }

    public void setFieldValue(String sVal) {
        // The flag is raised before setValue, so the change listener leaves bHasChanged false. The
        // finally block clears it even when SpinnerListModel rejects a value that is not in the
        // list.
        bIgnoreEvents = true;
        bHasChanged = false;
        try {
            setValue(sVal);
            // Listeners hear of the change from the change listener and again from this call.
            fireFieldValueChanged();
        } finally {
            bIgnoreEvents = false;
        }
    }

    public void setEditable(boolean b) {
    }

    public Component getComponent() {
        return this;
    }

    public void keyPressed(KeyEvent ke) {
    }

    public void keyReleased(KeyEvent ke) {
        try {
            // Every key except ESC is passed to handleSbEvent.
            if (ke.getKeyCode() != KeyEvent.VK_ESCAPE) {
                handleSbEvent();
            }
        } catch (Exception e) {
            SbMessage.println(e, "Exception while handling key event: "
                    + e.getMessage());
        }
    }

    public void keyTyped(KeyEvent ke) {
    }

    public void flushChanges() throws SbException {
        try {
            // commitEdit throws ParseException when the editor's text cannot be parsed; it is
            // wrapped as an SbException for the form.
            commitEdit();
        } catch (Exception pe) {
            throw new SbException(pe, "Error while parsing value");
        }

    }

    public void handleSbEvent() {
    }

    public String getType() {
        return getClass().getName();
    }

    public String getToolTip() {
        return getToolTipText();
    }

    public String getDefault() {
        return _properties.getDefaultValue();
    }

    List _listFieldListeners = new ArrayList();
    Object _data;


    public void fireFieldValueChanged() {
        for (int i = 0; i < _listFieldListeners.size(); i++) {
            ((SbFormFieldListener)_listFieldListeners.get(i)).valueChanged(this);
        }
    }

    public void addSbFieldListener(SbFormFieldListener listener) {
        // Duplicates, compared with equals, are skipped.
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

    /**
     * The test hook just prints the current value.
     */
    public void doTest(Object objLogger, String sFromGUI) throws SbException {
        SbMessage.println("Value: " + getFieldValue());
    }

    /**
     * Demo that builds a two-value spinner with a tooltip and hands it to the generic tester
     * frame.
     */
    public static void main(String[] as) {
        try {
            SbTesterFrameGeneric tester = new SbTesterFrameGeneric();
            SbFormFieldProperties props = new SbFormFieldProperties();
            props.setType("Spinner");
            props.setDefault("value1;value2");
            props.setToolTipText("Yow momma");
            SbFormFieldSpinner combo = new SbFormFieldSpinner(props);
            tester.doTest(combo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
