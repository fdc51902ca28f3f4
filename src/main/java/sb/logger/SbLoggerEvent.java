/*
 * Holds one log message, its type and an optional throwable; getMessage asks SbUtilities to
 * replace newlines with nothing before returning the text.
 */
package sb.logger;

import sb.util.SbUtilities;

public class SbLoggerEvent {
	String _sMessage, _sType;
	Throwable _throwable;

	public SbLoggerEvent(String sMessage, String sType, Throwable throwable) {
		_sMessage = sMessage;
		_sType = sType;
		_throwable = throwable;
	}

	public String getMessage() {
		return SbUtilities.replaceSubString(_sMessage, "\n", "");
	}

	public String getType() {
		return _sType;
	}

	public Throwable getThrowable() {
		return _throwable;
	}

}
