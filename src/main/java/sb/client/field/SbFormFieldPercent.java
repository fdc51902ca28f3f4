/*
 * Form field for percentages built on the double field: string input is converted to a Double
 * before setValue, while Numbers pass through unchanged.
 */
package sb.client.field;

import sb.util.SbUtilities;

public class SbFormFieldPercent extends SbFormFieldDouble {
    
    public SbFormFieldPercent() {
        super();
    }
    
    public SbFormFieldPercent(SbFormFieldProperties props) {
        super(props);
    }
    
    public void setFieldValue(String sVal) { 
    	setValue(SbUtilities.getDoubleObject(sVal));
    }

    /**
     * The Number is stored as given, not converted to Double.
     */
    public void setFieldValue(Number num) {
    	setValue(num);
    }

}
