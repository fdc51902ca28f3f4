/*
 * Shows each combo item as its display label, using the parallel value and display arrays taken
 * from an SbComboBoxDataModel when the renderer is built. An item with no matching value keeps the
 * default text, and with no display array the value itself is shown.
 */
package sb.client.field;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import sb.client.SbComboBoxDataModel;

/**
 * For fields that have a different value for a key item
 */
public class SbFormFieldComboBoxRenderer extends BasicComboBoxRenderer {

	String[] _values;
	String[] _display;
	public SbFormFieldComboBoxRenderer(SbComboBoxDataModel sbm) {
		_values = sbm.getData();
		_display = sbm.getDisplay();
	}

	public Component getListCellRendererComponent(
			JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value != null) {
			if (_display != null) {
				// A match at index i shows _display[i]; for example, values {"A","B"} with display
				// {"Apple","Banana"} show "Banana" for "B".
				for (int i = 0; i < _values.length; i++) {
					if (value.equals(_values[i])) {
						setText(_display[i]);
						break;
					}
				}
			} else {
				setText((String)value);
			}
		}
		return this;
	}
}
