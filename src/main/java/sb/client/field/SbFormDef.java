/*
 * Holds a form definition: an ordered list of field property objects plus form-level name, type,
 * layout, title and date format. A definition is filled by parsing SbFormDef XML, from a field
 * array, from the components of a Swing container, or by adding fields one at a time, and toXML
 * writes it back out. Each parsed or array-supplied field goes through preprocessField, which can
 * replace a default value that contains a SQL query with the query's rows. When a DataSource is
 * given, it must be set before parsing, because preprocessing reads it. Registered listeners are
 * called through fireFormChanged.
 */
package sb.client.field;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import sb.client.SbTesterFrameGeneric;
import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetViewer;
import sb.datasource.DataSource;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbOptions;
import sb.util.SbStringList;
import sb.util.SbUtilities;
import sb.xml.SbXMLDocument;
import sb.xml.SbXMLDocumentFactory;

/**
 * Helper class for creating and using XML forms.
 */
public class SbFormDef {
    String _sFormName;
    String _sFormType;
    String _sLayoutManager;
    String _sTitle;
    String _sDateFormat;
    DataSource _source;
    /**
     * Field order is the order in which toXML writes the fields, and the move, insert and remove
     * methods act on it; the entries are SbFormFieldProperties.
     */
    List _listFields = new ArrayList(); // has to have order
    /**
     * ActionListener instances that are called, in the order they were added, each time
     * fireFormChanged runs.
     */
    List _listeners = new ArrayList();

    /**
     * The field type names listed for forms; each is spelled with mixed case, the way the getType
     * values are compared elsewhere in this class.
     */
    final static String[] asValidFieldTypes =
        new String[] {
            "TextField",
            "TextArea",
            "DateField",
            "MoneyField",
            "NumberField",
            "PercentField",
            "ComboBox",
            "ComboBoxMenu",
            "ComboBoxPopup",
            "Image",
            "CheckBox" };

    public SbFormDef() {
    	
    }
    
    public SbFormDef(String sXML) throws SbException {
    	// Builds the definition from XML with no data source, so no default value is run as a
    	// query.
    	this(sXML, null);
    }

	public SbFormDef(String sXML, DataSource source) throws SbException {
		// The source is stored before parsing because preprocessField checks it for every field
		// that parseXML reads.
		_source = source;
        parseXML(sXML);
	}

    public SbFormDef(SbFormFieldProperties[] fields) throws SbException {
        // Resets the form-level strings to empty and copies the fields in array order; any
        // failure, including a null array, is rethrown as an SbException.
        try {
            _listFields.clear();
            _sFormName = "";
            _sFormType = "";
            _sLayoutManager = "";
            for (int iField = 0; iField < fields.length; iField++) {
                SbFormFieldProperties fieldProps = (SbFormFieldProperties) fields[iField];
                // With no data source here, preprocessing only writes the existing default value
                // back onto the field.
                preprocessField(fieldProps);
                _listFields.add(fieldProps);
            }
        }
        catch (Exception e) {
            throw new SbException(e, "Error create form");
        }
    }
    
    /**
     * @return date format (current or default)
     */
    public String getDateFormat() {
    	// A null or empty format is replaced by the application default and cached, so later calls
    	// and toXML return that default value.
    	if (_sDateFormat == null || _sDateFormat.length() == 0) {
    		_sDateFormat = SbOptions.getInstance().getDefaultDateFormat();
    	}
    	return _sDateFormat;
    }
    
    /**
     * Set new date format
     * @param format
     */
    public void setDateFormat(String format) {
    	_sDateFormat = format;
    }

    public void parseXML(String sXML) throws SbException {
        try {
            // Clearing first means a second parse replaces the earlier fields instead of appending
            // to them.
            _listFields.clear();
            SbXMLDocument doc = SbXMLDocumentFactory.create(sXML);
            Element eleFormDef = doc.getFirstElement("SbFormDef");
            if (eleFormDef == null) {
                throw new SbException("SbFormDef not found in XML");
            }

            // ACTUAL FORM ATTRIBUTES
            _sFormName = eleFormDef.getAttribute("name");
            // DOM getAttribute returns an empty string for a missing attribute, so absent form
            // attributes become "" rather than null.
            _sFormType = eleFormDef.getAttribute("type");
            _sLayoutManager = eleFormDef.getAttribute("layout");
            _sTitle = eleFormDef.getAttribute("title");
            // An empty date_format here still falls back to the default in getDateFormat.
            _sDateFormat = eleFormDef.getAttribute("date_format");

            // GET ALL FIELDS
            NodeList nlFields = doc.getElements("field");

            // PUSH FIELDS TO ARRAY
            for (int iField = 0; iField < nlFields.getLength(); iField++) {
                Element eleField = (Element) nlFields.item(iField);

                Map fieldPropMap = new HashMap();

                NamedNodeMap attrMap = eleField.getAttributes();
                for (int iAttr = 0; iAttr < attrMap.getLength(); iAttr++) {
                    Attr attrNode = (Attr) attrMap.item(iAttr);
                    String sAttrName = attrNode.getName();
                    String sValue = attrNode.getValue();
                    // Attribute names are upper-cased, so an XML attribute "name" becomes the key
                    // "NAME", the same key style addJumpTo builds by hand.
                    fieldPropMap.put(sAttrName.toUpperCase(), sValue);
                }
                SbFormFieldProperties fieldProps = new SbFormFieldProperties(fieldPropMap);
                preprocessField(fieldProps);

                _listFields.add(fieldProps);
            }
        }
        catch (Exception e) {
            // Any parse, DOM or property failure is wrapped in one SbException; the fields already
            // added stay in the list.
            throw new SbException(e, "Error parsing XML");
        }
    }

    public void setLayoutManager(String sManager) {
        _sLayoutManager = sManager;
    }

    public String getLayoutManager() {
        return _sLayoutManager;
    }

    public void addSbFormField(SbFormFieldProperties props) {
        // Appends without preprocessing, so a SQL default added this way is kept as the raw query
        // text.
        _listFields.add(props);
    }

    public SbFormFieldProperties addField(SbFormFieldProperties props)
        throws SbException {
        // Same as addSbFormField but returns the properties passed in.
        _listFields.add(props);
        return props;
    }

    public void addJumpTo(
    	String label,
        String fromField,
        String toDeployName,
        String toField)
        throws SbException {

        // Builds a button field without XML, using the upper-case keys that parseXML would
        // produce.
        Map mapProps = new HashMap();

        mapProps.put("NAME", label);
        mapProps.put("TYPE", "JumpToButton");
        // Packs the target into one comma-joined default, e.g. addJumpTo("Go", "custId", "Orders",
        // "id") gives "Orders,id,custId".
        mapProps.put("DEFAULT", toDeployName + "," + toField + "," + fromField);
        mapProps.put("TOOLTIP", "Jump  " + fromField + " to " + toDeployName);

        SbFormFieldProperties props = new SbFormFieldProperties(mapProps);
        addSbFormField(props);
    }

    public void addFormChangeListener(ActionListener ae) {
        _listeners.add(ae);
    }

    public SbFormFieldProperties getFieldProperties(int iField) {
        return (SbFormFieldProperties) _listFields.get(iField);
    }

    public SbFormFieldProperties[] getFields() {
        List list = new ArrayList();

        int iFields = getSize();
        for (int iField = 0; iField < iFields; iField++) {
        	// The type is lower-cased before the check, so any field whose type contains "label"
        	// in any case is left out.
        	if (getField(iField).getType().toLowerCase().indexOf("label") == -1) {
        		list.add(getField(iField));
        	}
        }
        SbFormFieldProperties[] fields =
            (SbFormFieldProperties[]) list.toArray(
                new SbFormFieldProperties[list.size()]);
        return fields;
    }

    public SbFormFieldProperties getField(int iField) {
        return (SbFormFieldProperties) _listFields.get(iField);
    }

    /**
     * Remove field and preceeding label from array of fields.
     * @param name
     */
    public void removeField(String name){
        SbFormFieldProperties field, label;
    	for (int i = 0; i < _listFields.size(); i++) {
        	field = (SbFormFieldProperties) _listFields.get(i);
        	// The match is case-sensitive, unlike getFieldProperties(String), which ignores case.
        	if (field.getBoundName().equals(name)) {
        		// After the removal, index i - 1 still points at the entry that came just before
        		// the removed field.
        		_listFields.remove(i); // remove field
        		if (i > 0) { 
        			label = (SbFormFieldProperties) _listFields.get(i - 1);
        			// The entry before the field is dropped only when its type contains "label",
        			// ignoring case.
        			if (label.getType().toLowerCase().indexOf("label") > -1) {
        				_listFields.remove(i - 1); // remove label
        			}
        		}
        	}
        }
    }

    public void moveFieldUp(SbFormFieldProperties props) {
        if (props == null) {
            return;
        }
        int idex = _listFields.indexOf(props);
        // An index of 0 means the field is already first, and -1 means it is not in the list; both
        // leave the order unchanged.
        if (idex <= 0) {
            return;
        }
        _listFields.remove(idex);
        // For example, [a, b, c] with b moved up becomes [b, a, c].
        _listFields.add(idex - 1, props);
    }

    public void moveFieldDown(SbFormFieldProperties props) {
        if (props == null) {
            return;
        }
        int idex = _listFields.indexOf(props);
        // A field that is not found or is already last is left where it is; [a, b, c] with b moved
        // down becomes [a, c, b].
        if (idex < 0 || idex >= _listFields.size() - 1) {
            return;
        }
        _listFields.remove(idex);
        _listFields.add(idex + 1, props);
    }
    
    public void addFieldAt(SbFormFieldProperties field, int index) {
        // Follows List.add, so any index from 0 to getSize() is accepted and the fields after it
        // shift right.
        _listFields.add(index, field);
    }
    
    public SbFormFieldProperties getFieldProperties(String sName) {
        for (int i = 0; i < _listFields.size(); i++) {
            SbFormFieldProperties field =
                (SbFormFieldProperties) _listFields.get(i);
            // Returns the first field whose bound name matches, ignoring case, or null when none
            // matches.
            if (field.getBoundName().equalsIgnoreCase(sName)) {
                return field;
            }
        }
        return null;
    }

    public SbFormFieldProperties[] getEditableFields() {
        List list = new ArrayList();
        SbFormFieldProperties field;
        String type;

        for (int i = 0; i < _listFields.size(); i++) {
            field = (SbFormFieldProperties) _listFields.get(i);

            type = field.getType();

            // This check is case-sensitive, so only types containing "Label" with that capital are
            // left out.
            if (type.indexOf("Label") == -1) {
                list.add(field);
            }
        }
        SbFormFieldProperties[] fields =
            (SbFormFieldProperties[]) list.toArray(
                new SbFormFieldProperties[list.size()]);
        return fields;
    }

    /**
     * Replace a sql query within the default value by its results
     * @param props
     */
    protected void preprocessField(SbFormFieldProperties props) {
    	try {
        	String sDefVal = props.getDefaultValue();
			
			// A default is treated as a query only when a data source exists and the default
			// contains "select " in any case.
			if (
				_source != null && 
				sDefVal != null && 
				sDefVal.toLowerCase().indexOf("select ") > -1
			) {
				// the default has a sql query in it, so execute the query and cache the
				// results as default values
				SbRecordSet rs = _source.getSbDBConnection().createRecordSet("", sDefVal);
				
				// Each row becomes its column values joined by spaces, and the rows are joined by
				// semicolons; rows (A, 1) and (B, 2) give "A 1;B 2", and a query with no rows
				// gives "".
				sDefVal = ""; // reset the default value
				for (int iRow = 0; iRow < rs.getTotalRowCount(); iRow++) {
					SbRecordSetRow row = rs.getRow(iRow);
					// combine all columns to a single value
					String sVal = "";
					for (int iCol = 0; iCol < row.getColumnCount(); iCol++ ) {
						if (iCol > 0) {
							sVal += " ";
						}
						sVal += row.getString(row.getColumnName(iCol));
					}
					if (iRow > 0) {
						sDefVal += ";";
					}
					sDefVal += sVal;
				}
			}
            // Any failure, such as a query error, is logged, and setDefault is then skipped, so
            // the field keeps its original default.
            props.setDefault(sDefVal);
        }
        catch (Exception e) {
            SbMessage.println(e, "Error while preprocessing field");
        }
    }

    public List getValidFields() {
        return null;
    }

    public List getControlsOfType(String sType) {
        return null;
    }

    public List getValidFieldProperties() {
        return null;
    }

    public int getValidFieldCount() {
        return 0;
    }

    public SbStringList getFieldList(
        String sName,
        String sMatchingType) {
        return null;
    }

    public void fireFormChanged() {
        for (int i = 0; i < _listeners.size(); i++) {
            ((ActionListener) _listeners.get(i)).actionPerformed(null);
        }
    }

    public void clear() {
        _listFields.clear();
    }

    public int getSize() {
        return _listFields.size();
    }

    public String getFormType() {
        return _sFormType;
    }

    /**
     * Writes the name, layout, title and date format onto an SbFormDef root, with a fields element
     * that holds one field element per entry in list order.
     */
    public String toXML() throws SbException {
        int iCnt = getSize();

        SbXMLDocument doc = SbXMLDocumentFactory.create();
        Element eleForm = doc.getDocument().createElement("SbFormDef");
        eleForm.setAttribute("name", _sFormName);
        eleForm.setAttribute("layout", _sLayoutManager);
        eleForm.setAttribute("title", getTitle());
        // getDateFormat fills in the default format, so the attribute is always written with a
        // non-empty value when the default is non-empty.
        eleForm.setAttribute("date_format", getDateFormat());

        Element eleFields = doc.getDocument().createElement("fields");
        eleForm.appendChild(eleFields);

        for (int iFld = 0; iFld < iCnt; iFld++) {
            SbFormFieldProperties props = getFieldProperties(iFld);

            Element eleField = doc.getDocument().createElement("field");
            eleField.setAttribute("name", props.getName()); // label
		            // bindname is written only when it differs from name; otherwise the name alone
		            // identifies the binding.
		            if(!props.getName().equals(props.getBoundName())) eleField.setAttribute("bindname", props.getBoundName());
            eleField.setAttribute("type", props.getType());
            eleField.setAttribute("tooltip", props.getToolTipText());
            eleField.setAttribute("x", Integer.toString(props.getX()));
            eleField.setAttribute("y", Integer.toString(props.getY()));
            eleField.setAttribute("width", Integer.toString(props.getWidth()));
            eleField.setAttribute(
                "height",
                Integer.toString(props.getHeight()));
            eleField.setAttribute("validate", props.getValidate());
            eleField.setAttribute(
                "validateMessage",
                props.getValidateMessage());
            // Booleans are encoded as "-1" for true and "0" for false.
            eleField.setAttribute(
                "readonly",
                props.getReadOnly() ? "-1" : "0");
            eleField.setAttribute(
                "required",
                props.getRequired() ? "-1" : "0");
            eleField.setAttribute(
                "constraint",
                props.getConstraintPattern());
            eleField.setAttribute(
                "default",
                props.getDefaultValue());
            eleField.setAttribute(
                            "tooltip",
                            props.getToolTipText());

            String sDefault = props.getDefaultValue();
            String t = props.getType().toLowerCase();
            // For types other than "action" and "jumpto" (ignoring case), a non-empty default is
            // also written as an init list with one value element for each semicolon-separated
            // entry.
            if (!t.equals("action") && !t.equals("jumpto") && 
            	sDefault != null && sDefault.length() > 0) {
                Element dataField = doc.getDocument().createElement("init");
                SbStringList sbl = new SbStringList(sDefault, ";");
                int iC = 0;
                while (sbl.isMore()) {
                    Element eleData = doc.getDocument().createElement("value");
                    String sVal = sbl.getNext();
                    // The first token is the display text and the second is the id; when the
                    // second is empty, the display text is also used as the id.
                    String sDisplay = SbUtilities.getToken(sVal, 1);
                    String sValue = SbUtilities.getToken(sVal, 2);
                    if (sValue == null || sValue.length() == 0) {
                    	sValue = sDisplay;
                    }
                    eleData.setAttribute("id", sValue);
                    eleData.appendChild(doc.getDocument().createTextNode(sDisplay));
                    dataField.appendChild(eleData);
                }
                eleField.appendChild(dataField);
            }

            eleFields.appendChild(eleField);
        }
        // The root is attached only after all fields have been built into it.
        doc.getDocument().appendChild(eleForm);
        return doc.getXML();
    }
    
    public static SbFormDef createSbFormFromRecordSet(SbRecordSet rs) throws SbException {
        // The form is built by SbRecordSetViewer from the record set, not by this class.
        SbRecordSetViewer viewer = new SbRecordSetViewer("", rs);
        return viewer.getFormDef();
    }

    /**
     * Conversion of user interface objects to their own form.
     */
    public static SbFormDef createSbFormFromContainer(
        String title,
        Container cont)
        throws SbException {
        try {
            // The layout is the literal string "null", not a null reference.
            String sLayoutName = "null";

            SbFormDef formDef = new SbFormDef();
            formDef.setTitle(title);
            formDef.setLayoutManager(sLayoutName);

            Component[] comps = cont.getComponents();
            for (int iCmp = 0; iCmp < comps.length; iCmp++) {
                Component resizeComp = comps[iCmp];

                // Panels, labels and separators are skipped, so only the container's direct input
                // components become fields; nested panels are not searched.
                if (resizeComp instanceof JPanel ||
                        resizeComp instanceof JLabel ||
                        resizeComp instanceof JSeparator) {
                    continue;
                }

                SbFormFieldProperties props =
                    new SbFormFieldProperties(resizeComp);

                formDef.addField(props);
            }

            formDef.fireFormChanged();

            return formDef;
        }
        catch (Exception e) {
            // Any failure while reading components or creating properties is wrapped in an
            // SbException.
            throw new SbException(e, "Error saving sasFI form");
        }
    }

    public String getTitle() {
        return _sTitle;
    }

    public void setTitle(String title) {
        _sTitle = title;
    }

	public int size() {
		// Same result as getSize.
		return _listFields.size();
	}
	
    public static void main(String[] args) {
        try {
			// Opens the generic tester frame; any exception during construction is only printed.
			new SbTesterFrameGeneric();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }       
}
