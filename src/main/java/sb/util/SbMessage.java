/*
 * Routes user-facing output through static state shared by every instance and static caller: the
 * frames, text area, log writer and listener list. The println overloads pass each message to
 * every registered SbMessageableImpl and then to SbLogger under the "general" category; debugln
 * does so only while the debug flag is set. Busy cursors are kept as a stack on the parent frame:
 * each cursorPush saves the current cursor and a matching cursorPop restores it, so calls must
 * nest. Message boxes are handed to Message, and yes/no questions go to JOptionPane.
 */
package sb.util;

import java.applet.AppletContext;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import sb.logger.SbLogger;
import sb.message.Message;

/**
 * 	Handle communication to the user.
 */
public class SbMessage implements SbMessageAnswer{

	/**
	 * These have the same values that JOptionPane.showConfirmDialog returns for yes and no, so
	 * results of askYesNoQuestion can be compared with them.
	 */
	public static final int YES_OPTION = 0;
	public static final int NO_OPTION = 1;

  	public static final Cursor CURSOR_BUSY = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
  	public static final Cursor CURSOR_DEFAULT = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

	static JTextArea outputarea = null;
	/**
	 * Opened in append mode by the constructor that takes a file name; it stays null if opening
	 * fails.
	 */
	static BufferedWriter bwLogFile = null;
	/**
	 * When true, debugln output is printed; otherwise debugln returns its text without printing
	 * it.
	 */
	static boolean iDebugState = false;
	// default is on, i.e., print messages
	static boolean iErrorsOnly = false;

	/**
	 * Frame whose cursor the cursor stack changes and whose title getTitle reports; set by
	 * setApplicationFrame or setParentInfo.
	 */
	static Frame frameParent = null;
	static Frame frameDialog = null;
	static ImageIcon imgIcon = null;

	static AppletContext acStatus = null;

	/**
	 * Listeners that println forwards every message to, in the order they were added.
	 */
	static Vector _alMessageable = new Vector();

	static String sOrigTitle;

	static int iMsgBoxResult;

	static int iDefaultPercent;

	static boolean bIsBusy = false;
	static boolean bNoStatusBox = false;

	/**
	 * Cursors saved by cursorPush; the last element is the one the next cursorPop restores.
	 */
	static Vector vecCursors = new Vector();

	/**
	 * showIsBusy raises this on true and lowers it on false; cursorReset sets it back to zero.
	 */
	static int isBusyCount = 0;


  /**
   * Constructor
   *
   */
  public SbMessage(String sLogFile){

      // A null name leaves any writer already held in the static field unchanged.
      if ( sLogFile != null ) {

        try {

            FileWriter fwLogFile = new FileWriter(sLogFile, true);

            bwLogFile = new BufferedWriter(fwLogFile);
        }
        catch(IOException e){

            bwLogFile = null;

            // The failure is reported through println, so it reaches registered listeners and the
            // logger instead of being thrown.
            println(e, "Error while opening output file: " + sLogFile);
        }
    }
  }

  public SbMessage(String sLogFile, JTextArea area) {
    this(sLogFile);

    outputarea = area;
  }

	public SbMessage(JTextArea area){

		outputarea = area;
	}

	/**
	 * set the text area to write message output
	 */
	static public void setMessageArea(JTextArea jta){

		outputarea = jta;
	}

    static public void setApplicationFrame(Frame frm){

        frameDialog = frm;
        frameParent = frm;
    }

    static public void setDialogInfo(Frame frm, ImageIcon img){

        frameDialog = frm;
        imgIcon = img;
    }

    static public ImageIcon getDialogImage(){

        return imgIcon;
    }

	static public void setParentInfo(Frame frm, AppletContext ac){

        // Exceptions are swallowed; with a null frame, acStatus and frameParent are still assigned
        // before getTitle throws, and sOrigTitle keeps its old value.
        try{
        	acStatus = ac;
            frameParent = frm;
            sOrigTitle = frm.getTitle();
    	}
        catch(Exception e){}
    }

	static public void showStatusBox(boolean bShow){}

	@Override
	public void handleMessageBox(String sTag, int iRet, String sVal) {

		showMessageBox("Messagebox: " + iRet +" sval: " + sVal);
	}

    static public String getTitle(){

        // Returns an empty string when no parent frame is set, because the resulting exception is
        // caught.
        try{
            return frameParent.getTitle();
        }
        catch(Exception e){}

        return "";
    }

    static public void setAppTitle(String sText, boolean bUseOrig){}


	static public boolean getIsVerbose(){

	  return !iErrorsOnly;
	}

	static public void setErrorsOnly(boolean bState){

	   iErrorsOnly = bState;
	}

	static public void setDebugState(boolean bState){

	   iDebugState = bState;
	}

	static public void cursorReset(){

        // Clears the count and the saved cursors together, then puts back the default cursor
        // whatever was pushed before.
        isBusyCount = 0;
        vecCursors.removeAllElements();

        if(frameParent != null){
            frameParent.setCursor(Cursor.getDefaultCursor());
        }
	}

	/**
	 * display busy cursor or not.  It takes care of the case where showIsBusy(true) has
	 * already been called
	 *
	 *
	 *
	 */
	static synchronized public void showIsBusy(boolean bYesNo){

        if(bYesNo){

            isBusyCount ++;
        }
        else{
            isBusyCount --;
        }

        // Each true call pushes the busy cursor and each false call pops one. For example, true,
        // true, false leaves the busy cursor showing, because the second push saved the busy
        // cursor.
        if(bYesNo){

            cursorPush(SbMessage.CURSOR_BUSY);
        }
        else{

            cursorPop();
        }

	}

    static public void cursorPush(Cursor curNew){

        // With no parent frame nothing is pushed; cursorPop also returns early in that case, so
        // the two stay matched.
        if(frameParent == null) return;

        Cursor curCurr = frameParent.getCursor();

        // The current cursor is saved even when it equals the new one, so every push leaves
        // exactly one entry for its pop.
        vecCursors.addElement(curCurr);

        if(curNew != curCurr){

            frameParent.setCursor(curNew);
        }
    }

    static public void cursorPop(){

        if(frameParent == null) return;

        try{

            // An empty stack falls back to the default cursor instead of failing.
            if(vecCursors.size() == 0){

                frameParent.setCursor(Cursor.getDefaultCursor());
                return;
            }

            Cursor c = (Cursor)vecCursors.lastElement();

            if(c != frameParent.getCursor()){

                frameParent.setCursor(c);
            }

            vecCursors.removeElementAt(vecCursors.size() - 1);
        }
        catch(Exception e){debugln("cursor stack underflow");}
    }

	/**
	 * Print the abort message to standard output.
	 */
	static public void abortMessage(String sMsg){

		System.out.println(sMsg);
	}

	static public void setShowStatusBox(boolean bOK){

	    bNoStatusBox = !bOK;
	}

	/**
	 * return the main parent frame
	 */
	static public Frame getApplicationFrame(){

            if(frameParent == null) return null;

            return frameParent;
	}

	static public String getTextArea(){

		String s = "";

		if(outputarea != null){

			s = outputarea.getText();
		}

		return s;
	}

	static public String debugln(Throwable e, String sOut){

		return iDebugState ? println(e, sOut) : sOut;
	}

	static public String debugln(String sOut){

		return iDebugState ? println(sOut) : sOut;
	}

	static public String println(String sOut){

		return println(SbMessageableImpl.MSGTYPE_INFO, sOut);
	}


	/**
	 * Pass the message to every registered messageable and to the logger.
	 */
	static public String println(int iType, String sOut){

		// Each listener receives the message type, so it can treat info and error text
		// differently.
		Enumeration it = _alMessageable.elements();

		while(it.hasMoreElements()){

			SbMessageableImpl mess = (SbMessageableImpl)it.nextElement();

			mess.setText(iType, sOut);
		}

		SbLogger.postMessage(sOut, "general");

    	return sOut;
	}


	static public void removeMessageable(SbMessageableImpl mess){

		_alMessageable.remove(mess);
	}

	static public void addMessageable(SbMessageableImpl mess){

		_alMessageable.addElement(mess);
	}

	/**
	 * Print the message, with the exception details, as an error
	 */
	static public String println(Throwable e, String sOut){

		if(e != null){

			e.printStackTrace();

            String sMsg = "";

			// An SbException contributes the text from getAllMessages; any other throwable
			// contributes its getMessage text.
			if(e instanceof SbException){

				sMsg = ((SbException)e).getAllMessages().toString("");
			}
			else{
				sMsg = e.getMessage();
			}

			// For example, an IOException with message "disk full" and sOut "Save failed" gives
			// "Save failed (java.io.IOException: disk full:disk full)".
			sOut = sOut + " (" + e.toString() + ":" + sMsg + ")";
        }

		println(SbMessageableImpl.MSGTYPE_ERROR, sOut);

    	return sOut;
	}


	static public void showMessageBox(Throwable hm, String sMsg){

		Message.showMessageBox(hm, sMsg);
	}

  static public void showMessageBox(Throwable hm){

    Message.showMessageBox(hm, "Exception occurred");
  }

  static public void showMessageBox(String sMsg){

    Message.showMessageBox(sMsg);
  }


  static public void showMessageBox(String sMsg, String sTitle){

    Message.showMessageBox(sMsg, sTitle);
  }

  /**
   * Shows a yes/no confirmation dialog over the given component.
   */
  static public int askYesNoQuestion(String sQuestion, Object oFrame) {

   String sTitle = "Question";

    // oFrame must be a Component or null; any other object causes a ClassCastException here.
    Component compParent = (Component)oFrame;

   // Uses the icon set by setDialogInfo. The result is JOptionPane's YES_OPTION or NO_OPTION, or
   // CLOSED_OPTION if the user closes the dialog.
   return JOptionPane.showConfirmDialog(compParent, sQuestion,
                                        sTitle, JOptionPane.YES_NO_OPTION,
                                        JOptionPane.QUESTION_MESSAGE, imgIcon);
  }


  /**
   * Shows a yes/no confirmation dialog with no parent.
   */
  static public int askYesNoQuestion(String sQuestion) {

     return askYesNoQuestion(sQuestion, null);
  }

	public static void main(String[] asVals){
        Frame jf = new Frame("test");

        SbException e1 = new SbException("Test 1");
        SbException e2 = new SbException(e1, "Test 2");

	    showMessageBox(e2, "Errors");

		jf.setVisible(true);
   		showIsBusy(false);
}
}
