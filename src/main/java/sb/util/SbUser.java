/*
 * A serializable holder of a user's login name, password, group, read-only flag, key and custom
 * fields. The constructors chain, each adding fields on top of the two-string constructor, which
 * turns a null name or password into an empty string. getName and getPassword return "<unknown>"
 * when those fields are null. getNewInstance asks SbUserDialog for a user and returns null if that
 * throws.
 */
package sb.util;

import java.io.Serializable;

/**
 * Holds a user's login name, password and related settings.
 */
public final class SbUser implements Serializable
{
	String sUName;
	String sUserKey;
	String sPassword;
	String sGroup;
	/**
	 * sDBUserName and sDBPassword are assigned only by the copy constructor, from the source
	 * user's getters.
	 */
	String sDBUserName ;
	String sDBPassword;
	String sCust1;
	String sCust2;
	String sCust3;

	/**
	 * The only field with a setter after construction.
	 */
	boolean bIsReadOnly = false;


	public static SbUser getNewInstance() {
		try {
			// main reads a null result as a cancel; any exception is logged here and also yields
			// null.
			SbUser user = SbUserDialog.showDialog();
			return user;
		}
		catch (Exception e) {
			SbMessage.println(e, "Error getting new user");
			return null;
		}
	}
	// ********************
	public SbUser(SbUser u) {
		// Copying goes through getters, so a source with a null name or password gives a copy
		// holding "<unknown>".
		sUName = u.getName();
		sPassword = u.getPassword();
		bIsReadOnly = u.getIsReadOnly();
		sDBUserName = u.getDBUserName();
		sDBPassword = u.getDBPassword();
		sUserKey = u.getUserKey();
		sCust1 = u.getCust1();
		sCust2 = u.getCust2();
	}

	// ********************
	public SbUser(String sU, String sPass) {
		// With new SbUser(null, "x"), getName returns "" rather than "<unknown>", because null is
		// replaced by "" here.
		sUName = sU == null ? "" : sU;
		sPassword = sPass == null ? "" : sPass;
	}

	// ********************
	public SbUser(String sU, String sPass, boolean bIsReadO) {
		this(sU, sPass);
		bIsReadOnly = bIsReadO;
	}

	// ********************
	public SbUser(String sU, String sPass, String sGroupIn, boolean bIsReadO) {
		this(sU, sPass, bIsReadO);
		sGroup = sGroupIn;
	}

	// ********************
	public SbUser(String sU, String sPass, String sGroupIn, boolean bIsReadO,
			String sUserKeyIn) {
		this(sU, sPass, sGroupIn, bIsReadO);
		sUserKey = sUserKeyIn;

	}

	// ********************
	public SbUser(String sU, String sPass, String sGroupIn, boolean bIsReadO,
			String sUserKeyIn, String sCust1In, String sCust2In) {
		this(sU, sPass, sGroupIn, bIsReadO, sUserKeyIn);
		sCust1 = sCust1In;
		sCust2 = sCust2In;
	}

	public String getCust1() {
		return sCust1;
	}

	public String getCust2() {
		return sCust2;
	}

	/**
	 * Custom group id
	 * @return
	 */
	public String getGroup() {
		return sGroup;
	}

	public void setIsReadOnly(boolean bIsReadO) {
		bIsReadOnly = bIsReadO;
	}

	public String getName() {
		return sUName == null ? "<unknown>" : sUName;
	}

	public String getUserKey() {
		return sUserKey;
	}

	public String getPassword() {
		return sPassword == null ? "<unknown>" : sPassword;
	}

	public boolean getIsReadOnly() {
		return bIsReadOnly;
	}

	public String getDBUserName() {
		return sDBUserName;
	}

	public String getDBPassword() {
		return sDBPassword;
	}

	/**
	 * Test non-static displayer
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		SbUser user = SbUser.getNewInstance();
		if (user == null)
			SbMessage.showMessageBox("Canceled");
		else
			SbMessage.showMessageBox("User: " + user.getName());
	}
}
