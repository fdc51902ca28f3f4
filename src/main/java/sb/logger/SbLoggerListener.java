package sb.logger;

public interface SbLoggerListener {
	/**
	 * @param event
	 *            The new log event, contains message, type, and exception
	 */
	public void handleMessageEvent(SbLoggerEvent event);

	/**
	 * @param sMessageType
	 *            Type of message (General, Startup, e.g.)
	 * 
	 * @return true if the listener is interested in hearing messages of type
	 *         sMessageType
	 */
	public boolean isInterested(String sMessageType);
}
