/*
 * Reacts to every field value change by showing the same fixed "Field Changed" message box,
 * whichever field fired it.
 */
package sb.client.field;

import sb.util.SbMessage;

public class SbFormFieldListenerImpl implements SbFormFieldListener
{
//  interface implementation(s)
    public void valueChanged(SbFormField field)
    {
        SbMessage.showMessageBox("Field Changed");
    }
}
