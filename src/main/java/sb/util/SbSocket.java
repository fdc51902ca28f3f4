/*
 * Holds one SbEncrypt, created with each instance and returned by getEncrypt, plus three transport
 * constants numbered 250 to 252.
 */
package sb.util;

class SbSocket {

	static final int TRANS_SECURE = 250;

	static final int TRANS_UNSECURE = 251;

	static final int TRNNS_OTHER = 252;

	SbEncrypt hrzEncrypt = new SbEncrypt();

	public SbSocket() {
	}

	public SbEncrypt getEncrypt() {
		return hrzEncrypt;
	}

}
