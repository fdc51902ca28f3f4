package sb.client.field;

/**
 *
 * Interface for receiving events for field-level components of forms, including Buttons, TextFields,
 * Labels, and Tables
 */
public interface SbFormFieldListener
{
	/**
	 * This method gets called whenever the onchange event is called for
	 * a particular field on the form.
	 *
	 * @param field The field that calls the onchange event.
	 */
	public void valueChanged(SbFormField field);
}
