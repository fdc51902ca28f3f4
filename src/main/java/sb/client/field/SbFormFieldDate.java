package sb.client.field;

/**
 * All around class for making Date fields with popup Date menus
 */
public class SbFormFieldDate extends SbFormFieldDatePopup {
	public SbFormFieldDate() {
	}
}
