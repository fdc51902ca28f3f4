package sb.logger;

import java.io.PrintWriter;
import java.io.StringWriter;

import sb.util.SbException;

public class SbLoggerListenerImpl implements SbLoggerListener {
	String _sInterestedType; // Type of log messages we are interested in

	public SbLoggerListenerImpl(String sType) {
		_sInterestedType = sType;
	}

	public void handleMessageEvent(SbLoggerEvent event) {
		String sMsg = event.getMessage();
		sMsg += " " + getExceptionMessage(event.getThrowable());
		System.out.println(sMsg);
	}

	public boolean isInterested(String sMessageType) {
		if (sMessageType == _sInterestedType)
			return true;
		// If this is the special "Interested in everything" code
		if (_sInterestedType == null)
			return true;
		else if (sMessageType != null && sMessageType.equals(_sInterestedType))
			return true;
		else
			return false;
	}

	protected String getExceptionMessage(Throwable th) {
		String sException = "";
		if (th != null) {
			if (th instanceof SbException)
				sException = ((SbException) th).getAllMessages(true).toString(
						" ");
			else
				sException = th.getMessage();
			// Get the fully detailed exception message
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			th.printStackTrace(pw);
			sException += "\n" + sw.toString();

			sException = "(" + th.getClass().getName() + ") " + sException;

			if (sException.indexOf("socketBind") > -1) {
				// Reword more common exceptions to be more informative
				sException = "Could not create new network address"
						+ "    " + sException;
			}
		}
		return sException;
	}

}
