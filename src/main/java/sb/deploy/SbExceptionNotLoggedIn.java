/*
 * Subclass of SbException that passes its message straight to the parent constructor.
 */
package sb.deploy;

import sb.util.SbException;

public class SbExceptionNotLoggedIn extends SbException {
	public SbExceptionNotLoggedIn(String sMsg) {
		super(sMsg);
	}
}
