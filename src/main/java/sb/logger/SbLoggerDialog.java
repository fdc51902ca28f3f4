/*
 * Singleton log viewer that shows logger events filtered by the message type chosen in its combo
 * box. Building the dialog turns on logger history, fills the text area from the logger's buffer,
 * then registers the dialog as a listener so new events are appended as they arrive. Changing the
 * selection rebuilds the whole display from the buffer; the entry All shows every type, and other
 * entries match the event type ignoring case.
 */
package sb.logger;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sb.client.SbComboBoxDataModel;
import sb.util.SbException;
import sb.util.SbUtilities;

@SuppressWarnings({"rawtypes","serial"})
public class SbLoggerDialog extends SbLoggerDialogGUI implements SbLoggerListener {
	private static SbLoggerDialog __instance = null;

	// Creates the single dialog lazily on the first call; synchronized so that concurrent first
	// calls build only one.
	public static synchronized SbLoggerDialog getInstance() {
		if (__instance == null)
			__instance = new SbLoggerDialog();
		return __instance;
	}

	Set _setTypes = new HashSet(); // Contains distinct message types
	// The logger's event buffer, fetched once and read by resyncDisplay whenever the display is
	// rebuilt.
	List _listEvents = SbLogger.getLogBuffer();
	SbComboBoxDataModel _comboModel;

	private SbLoggerDialog() {
		this("All;General;Startup;SQL;Server;Mail;Timer;Debug");
	}

	private SbLoggerDialog(String sTypes) {
		_comboModel = new SbComboBoxDataModel(sTypes);
		_cbTypes.setModel(_comboModel);
		// Change to another message type
		_cbTypes.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				resyncDisplay();				
			}
		});
		// Asks the logger to keep history before the display is first built from its buffer.
		SbLogger.getInstance().keepHistory(true);
		resyncDisplay();

		SbLogger.addLogListener(this); // Listen to messages
		pack();
		SbUtilities.centerWindow(this);
	}

	// Replaces the type list with a new model; the text area is left as it is.
	public void setLogTypes(String sTypes) throws SbException {
		_comboModel = new SbComboBoxDataModel(sTypes);
		_cbTypes.setModel(_comboModel);
	}

	public void handleMessageEvent(SbLoggerEvent event) {
		String sSelectedType = (String) _comboModel.getSelectedItem();
		String sType = event.getType();

		// If we're displaying this type, append the event
		if (sSelectedType.equals("All")
				|| sSelectedType.equalsIgnoreCase(sType)) {
			appendEvent(event);
		}
	}

	public boolean isInterested(String sMessageType) {
		return true; // This one is interested in everything
	}

	// Gui event handlers

	public void _btnClear_actionPerformed(ActionEvent ae) {
		_txtMessage.setText("");
		SbLogger.clearLogBuffer();
	}

	private void resyncDisplay() {
		_txtMessage.setText("");
		String sSelectedType = (String) _cbTypes.getSelectedItem();
		for (int iEvent = 0; iEvent < _listEvents.size(); iEvent++) {
			SbLoggerEvent event = (SbLoggerEvent) _listEvents.get(iEvent);
			// If this is the message type we are interested in show it
			if (sSelectedType.equals("All")
					|| sSelectedType.equalsIgnoreCase(event.getType()))
				appendEvent(event);
		}
	}

	private void appendEvent(SbLoggerEvent event) {
		String sMsg = event.getType() + ": " + event.getMessage();
		Throwable throwable = event.getThrowable();
		if (throwable != null)
			sMsg += " -> " + throwable.getMessage();
		_txtMessage.append(sMsg + "\n");
		_txtMessage.setCaretPosition(_txtMessage.getDocument().getLength());
	}
}
