/*
 * Listener that prints each event to standard output as one tab-separated line: date and time,
 * message, type and exception text. The no-argument constructor passes a null type to the base
 * class.
 */
package sb.logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SbLoggerListenerImplVerbose extends SbLoggerListenerImpl {
	public SbLoggerListenerImplVerbose() {
		this(null);
	}

	public SbLoggerListenerImplVerbose(String sType) {
		super(sType);
	}

	SimpleDateFormat _dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public void handleMessageEvent(SbLoggerEvent event) {

		String sDateTime = _dateFormat.format(new Date());
		String sMsg = event.getMessage();
		Throwable exp = event.getThrowable();
		String sException = getExceptionMessage(exp);
		System.out.println(sDateTime + "\t" + sMsg + "\t" + event.getType()
				+ "\t" + sException);
	}

}
