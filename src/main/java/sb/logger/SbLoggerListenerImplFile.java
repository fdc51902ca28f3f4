/*
 * Listener that writes each event it receives to a log file as one line: a timestamp, an arrow,
 * the message and the exception text from the base class. The file is opened once in the
 * constructor, replacing any existing content, and it is flushed after every write. Write failures
 * are reported through SbMessage and are not thrown.
 */
package sb.logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import sb.util.SbMessage;

public class SbLoggerListenerImplFile extends SbLoggerListenerImpl {

	BufferedWriter _bwLogFile;

	SimpleDateFormat formatTime = new SimpleDateFormat("MM/dd HH:mm:s");

	public SbLoggerListenerImplFile(String _sLogFile, String sLogType)
			throws IOException {
		super(sLogType);

		File file = new File(_sLogFile);
		System.out.println("Starting SbLoggerListenerImplFile: "
				+ file.getCanonicalPath());
		_bwLogFile = new BufferedWriter(new FileWriter(file));
	}

	@Override
	public void handleMessageEvent(SbLoggerEvent event) {

		Throwable th = event.getThrowable();
		try {
			String sException = getExceptionMessage(th);
			String stamp = formatTime.format(new Date());
			_bwLogFile.write(stamp + " --> " + event.getMessage() + " "
					+ sException + "\n");
			_bwLogFile.flush();
		} catch (Exception eI) {
			SbMessage.println(eI, "Error writing to log");
		}
	}

}
