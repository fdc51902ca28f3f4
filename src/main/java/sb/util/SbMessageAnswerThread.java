/*
 * Thread that stores a message box, its answer handler, a tag and a value; its run does nothing.
 */
package sb.util;

class SbMessageAnswerThread extends Thread {

	SbMessageBox hmb;
	SbMessageAnswer hma;
	String sTag;
	String sVal;

	SbMessageAnswerThread(
		SbMessageBox hmbIn,
		SbMessageAnswer hmaIn,
		String sTagIn,
		String sValIn) {
		hmb = hmbIn;
		hma = hmaIn;
		sTag = sTagIn;
		sVal = sValIn;
	}

	@Override
	public void run() {}

}
