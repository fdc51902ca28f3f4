/*
 * A currency field that adds nothing to the SbFormFieldDouble behaviour it inherits.
 */
package sb.client.field;

/**
 * Field for entering Currency
 */
public class SbFormFieldCurrency extends SbFormFieldDouble {

	public SbFormFieldCurrency() {
	}

	public SbFormFieldCurrency(SbFormFieldProperties props) {
		super(props);
	}
}
