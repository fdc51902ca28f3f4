package sb.logger;

import java.util.ArrayList;
import java.util.List;

public class SbLogger {
	private static SbLogger __instance = null;

	public static SbLogger getInstance() {
		if (__instance == null)
			__instance = new SbLogger();

		return __instance;
	}

	public static void closeInstance() {
		__instance = null;
	}

	/**
	 * @param sMessage
	 *            The new log message to post
	 * @param sType
	 *            The type of message
	 * @param throwable
	 *            Optional exception attached to the message
	 */
	public static void postMessage(String sMessage, String sType,
			Throwable throwable) {
		getInstance().postMessageAux(sMessage, sType, throwable);
	}

	public static void postMessage(String sMessage, String sType) {
		getInstance().postMessageAux(sMessage, sType, null);
	}

	public static void postMessage(String sMessage) {
		getInstance().postMessageAux(sMessage);
	}

	public static void postMessage(Throwable th) {
		getInstance().postMessageAux(th.getMessage(), "exception", th);
	}

	public static void postMessage(SbLoggerEvent event) {
		getInstance().postMessageAux(event);
	}

	public static void addLogListener(SbLoggerListener listener) {
		getInstance().addLogListenerAux(listener);
	}

	public static void clearLogBuffer() {
		getInstance().clearLogBufferAux();
	}

	public static List getLogBuffer() {
		return getInstance().getLogBufferAux();
	}

	List _listListeners = new ArrayList();

	List _listEvents = new ArrayList(); // Keep a buffer of log messages

	/**
	 * SbLogger is a singleton, so use getInstance to return the object
	 */
	private SbLogger() {
	}

	// Keep all messages just in case someone is interested
	// (e.g. show up in LoggerDialog)
	boolean _bKeepHistory = false;

	/**
	 * Tells the logger if it should keep its event history
	 */
	public void keepHistory(boolean bKeep) {
		_bKeepHistory = bKeep;
	}

	public void removeAllListeners() {
		_listListeners = new ArrayList();
	}

	public void addLogListenerAux(SbLoggerListener listener) {
		if (!_listListeners.contains(listener))
			_listListeners.add(listener);
	}

	public void removeLogListener(SbLoggerListener listener) {
		_listListeners.remove(listener);
	}

	public void postMessageAux(String sMessage) {
		postMessageAux(sMessage, "general", null);
	}

	public List getLogBufferAux() {
		return _listEvents;
	}

	public void postMessageAux(String sMessage, String sType, Throwable throwable) {
		postMessageAux(new SbLoggerEvent(sMessage, sType, throwable));
	}

	public void clearLogBufferAux() {
		_listEvents.clear();
	}

	public void postMessageAux(SbLoggerEvent msgEvent) {
		if (_bKeepHistory)
			_listEvents.add(msgEvent); // Save all messages

		// Loop through listeners to announce new message
		for (int i = 0; i < _listListeners.size(); i++) {
			SbLoggerListener listener = (SbLoggerListener) _listListeners
					.get(i);
			// If this log is interested, send it along
			if (listener.isInterested(msgEvent.getType()))
				listener.handleMessageEvent(msgEvent);
		}
	}
}
