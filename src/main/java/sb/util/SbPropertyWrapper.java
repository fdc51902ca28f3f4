package sb.util;

import java.util.HashMap;
import java.util.Map;

/*
 * SbPropertyWrapper
 * 
 * General Description
 * Used to store properties in a hashmap under upper-case keys and return typed values
 *
 */
public class SbPropertyWrapper {

    /**
     * Keys are stored upper-cased, so lookups through this class ignore case.
     */
    Map  _mapProps;

    public SbPropertyWrapper() {
        _mapProps=new HashMap();
    }

    public SbPropertyWrapper(Map map) {
        // The map is used as given, and its keys are not upper-cased, so an entry stored under
        // "name" is never found by getValueObject("name").
        setMap(map);
    }

    public void setMap(Map map) {
        _mapProps = map;
    }

    public Object getValueObject(String sName) {
        return _mapProps.get(sName.toUpperCase());
    }

    /*
     * Basic access
     */
    public String getValue(String sName) {
        // A non-String value makes this cast throw ClassCastException; a missing entry returns "".
        return SbUtilities.ifNullOrEmpty("", (String)getValueObject(sName));
    }

    /*
     * Basic access
     */
    public int getValueInt(String sName) {
        return SbUtilities.getInt(getValueObject(sName));
    }

    /*
     * Basic access
     */
    public boolean getValueBoolean(String sName) {
        return SbUtilities.getBoolean(getValueObject(sName));
    }

    public Map getMap() {
        return _mapProps;
    }

    public void setValue(String sName, Object val) {
        _mapProps.put(sName.toUpperCase(), val);
    }
}
